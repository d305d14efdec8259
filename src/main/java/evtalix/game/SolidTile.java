/*
 * Solid tile whose wall and slope answers follow its type, so a slope has no wall on its low side
 * and can be walked onto from there.
 */
package evtalix.game;

class SolidTile extends Tile {

	protected SolidTile(TileData data, Screen screen, int xIndex, int yIndex) {
		super(data, screen, xIndex, yIndex);
	}

	public float left() {
		// A pillar fills only the middle half: with xLeft 64 it spans 72 to 88.
		return xLeft + (id == Tile.PILLAR ? Tile.WIDTH/4 : 0);
	}
	
	public float right() {
		return xLeft + (id == Tile.PILLAR ? 3*Tile.WIDTH/4 : Tile.WIDTH);
	}

	public boolean leftWall() {
		return id != SLOPE_UP;
	}
	
	public boolean rightWall() {
		return id != SLOPE_DOWN;
	}
	
	public boolean solid() {
		return true;
	}
	
	public boolean slopingUp(int dir) {
		if(dir > 0)
			return id == SLOPE_UP;
		if(dir < 0)
			return id == SLOPE_DOWN;
		return false;
	}
	
	public boolean slopingDown(int dir) {
		if(dir > 0)
			return id == SLOPE_DOWN;
		if(dir < 0)
			return id == SLOPE_UP;
		return false;
	}
	
}
