package evtalix.game;

class LadderTile extends Tile {
	protected LadderTile(TileData data, Screen screen, int x, int y) {
		super(data, screen, x, y);
	}
	
	/**
	 * Every tile of this class has a ladder, whatever its TileData holds.
	 */
	public boolean hasLadder() {return true;}
	
}
