/*
 * Non-solid tile with only base Tile behaviour; Player checks its type to win.
 */
package evtalix.game;

class Target extends Tile {

	protected Target(TileData data, Screen screen, int xIndex, int yIndex) {
		super(data, screen, xIndex, yIndex);
	}

}
