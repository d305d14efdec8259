/*
 * Non-solid tile that marks where a Player spawns, centred in the tile.
 */
package evtalix.game;

class StartTile extends Tile {

	private boolean facingRight = true;
	
	protected StartTile(TileData data, Screen screen, int xIndex, int yIndex) {
		super(data, screen, xIndex, yIndex);
		// Any argument equal to "left" makes the spawned player face left; other arguments are
		// ignored.
		if(data.args != null) {
			for(int i=0;i<data.args.length;i++) {
				if(data.args[i].equals("left")) {
					facingRight = false;
				}
			}
		}
	}
	
	public boolean solid() {
		return false;
	}
	
	public Player spawn() {
		return new Player(screen, xLeft + Tile.WIDTH/2, yTop + Tile.HEIGHT/2, facingRight);
	}
	
}
