package evtalix.game;

import java.awt.Graphics2D;
import java.awt.Image;

import evtalix.Resources;

/**
 * A tiled image that the Player can collide with.
 */
// TODO: I change this class a bit so that it can have different tile IDs, for example: switch tiles. That way i can set 
// Door's images without having a different class for each one.
public abstract class Tile implements Drawable, Entity {
		
	public static final int WIDTH = 32;
	public static final int HEIGHT = 32;
	public static final int BLANK = 0;
	public static final int FLOOR = 1;
	public static final int WALL = 2;
	public static final int SLOPE_DOWN = 3;
	public static final int SLOPE_UP = 4;
	public static final int TARGET = 5;
	public static final int SPIKES = 6;
	public static final int CRUMBLING_1 = 7;
	public static final int CRUMBLING_6 = 12;
	public static final int LADDER_OVERWRITE = 13;
	public static final int LADDER_OVERWRITE_2 = 14;
	public static final int WALL_LEFT = 15;
	public static final int WALL_RIGHT = 16;
	public static final int PILLAR = 17;
	public static final int START = 18;
	public static final int LADDER = 19;
	public static final int SPIKES_UP = 20;
	public static final int SPIKES_DOWN = 21;
	public static final int SPIKES_LEFT = 22;
	public static final int SPIKES_RIGHT = 23;
	public static final int SWITCH = 24;
	/**
	 * SWITCH and SWITCH_OFF share the value 24, so one case covers both.
	 */
	public static final int SWITCH_OFF = 24;
	public static final int SWITCH_ON = 25;
	public static final int DOOR_CLOSED = 26;
	public static final int DOOR_OPEN = 27;
	/**
	 * Must be kept equal to the highest type.
	 */
	public static final int MAX_VALUE = DOOR_OPEN;
	
	public final int xLeft;
	public final int yTop;
	
	protected int id;
	protected Screen screen;
	protected boolean ladder;
	
	// TODO: rewite if you can, less lines.
	public static Tile create(TileData data, Screen screen, int xIndex, int yIndex) {
		if(data == null)
			data = TileData.create(BLANK);
		// construct data from shared data
		if(data.type == LADDER && screen.level.sharedData.get(xIndex, yIndex) != null) {
			// A ladder over a cell with shared data copies that tile and marks it as having a
			// ladder, so the ladder overlays the other tile.
			data = new TileData((TileData)screen.level.sharedData.get(xIndex, yIndex));
			data.ladder = true;
		}
		if(data.type == BLANK && data.ladder)
			data.type = LADDER_OVERWRITE;
		switch(data.type) {
		case BLANK:
			// Blank cells produce no tile, and callers must handle null.
			return null;
		case START:
			return new StartTile(data,screen,xIndex,yIndex);
		case SWITCH_OFF:
		case SWITCH_ON:
			return new Switch(data,screen,xIndex,yIndex);
		case TARGET:
			return new Target(data,screen,xIndex,yIndex);
		// Spikes
		case Tile.SPIKES:
		case Tile.SPIKES_UP:
		case Tile.SPIKES_DOWN:
		case Tile.SPIKES_LEFT:
		case Tile.SPIKES_RIGHT:
			return new Spikes(data,screen,xIndex,yIndex);
		case Tile.DOOR_CLOSED:
		case Tile.DOOR_OPEN:
			return new Door(data,screen,xIndex,yIndex);
		// Ladders
		case LADDER_OVERWRITE:
		case LADDER_OVERWRITE_2:
		case LADDER:
			return new LadderTile(data,screen,xIndex,yIndex);
		default:
			// The range 7 to 12 covers the crumbling stages. FLOOR, WALL, slopes and pillars
			// become SolidTile.
			if(data.type >= Tile.CRUMBLING_1 && data.type <= Tile.CRUMBLING_6)
				return new CrumblingFloor(data,screen,xIndex,yIndex);
			return new SolidTile(data,screen,xIndex,yIndex);
		}
	}
	
	protected Tile() {
		xLeft = 0;
		yTop = 0;
	}
	
	protected Tile(TileData data, Screen screen, int xIndex, int yIndex) {
		this.id = data.type;
		this.ladder = data.ladder;
		// Index to pixels. For example, index 3 gives 96.
		this.xLeft = xIndex*Tile.WIDTH;
		this.yTop = yIndex*Tile.HEIGHT;
		this.screen = screen;
	}
	
	public int type() {
		return id;
	}
	
	/**
	 * Does nothing, only gets overridden by special tiles like spikes and switches.
	 */
	public void update(int time) {
	}
	
	/**
	 * Does nothing, only gets overidden by special tiles.
	 */
	public void message(String message, String[] args, Entity from) {
	}
	
	/**
	 * @return null, only returns an ID if overridden by a special tile.
	 */
	public String getID() {
		return null;
	}
	
	/**
	 * Returns false if this tile is not solid (default).
	 */
	public boolean solid() { return false; }

	/**
	 * Returns false if neither sides are a wall (default).
	 */
	public boolean leftWall() { return false; } // todo: remove this
	public boolean rightWall() { return false; } // todo: remove this
	
	public boolean slopingUp(int dir) { return false; }
	public boolean slopingDown(int dir) { return false; }
	
	// TODO: make this check if there is a ladder there, even if tile has ladder
	// setting is false. Don't do at this late time, but might be cool.
	public boolean hasLadder() { return ladder; }
	
	/**
	 * Only is a wall if nearWall(dir) is true.
	 */
	public boolean isWall(int dir) { return nearWall(dir); }
	
	/**
	 * Only is floor if solid.
	 */
	public boolean isFloor() { return solid(); }
	
	/**
	 * Only a ceiling if solid.
	 */
	public boolean isCeiling() { return solid(); }
	
	/**
	 * Returns true if there is a wall near this tile on specified side.
	 */
	public boolean nearWall(int dir) {
		if(dir > 0) {
			// Moving right meets the tile's left face.
			return leftWall();
		}
		if(dir < 0) {
			return rightWall();
		}
		return false;
	}
	
	/**
	 * Returns the left X position if walking into this tile
	 * from the left, otherwise right side.
	 */
	public float nearX(int dir) {
		if(dir >= 0) {
			return left();
		}
		return right();
	}
	
	public float centreX() {
		return xLeft+WIDTH/2;
	}
	
	public float centreY() {
		return yTop+HEIGHT/2;
	}
	
	public float left() {
		return xLeft;
	}
	
	public float right() {
		return xLeft+WIDTH;
	}
	
	public float top(float x) {
		if(id == SLOPE_DOWN)
			return yTop + (x-xLeft);
		else if(id == SLOPE_UP)
			return yTop + WIDTH -(x-xLeft);
		return yTop;
	}
	
	/**
	 * Ignores slopes.
	 */
	public float top() {
		return yTop;
	}
	
	public float bottom() {
		return yTop+HEIGHT;
	}
	
	public Image getImage() {
		return Resources.getTileImage(type());
	}
	
	public final void draw(Graphics2D g) {
		Image image = getImage();
		if(image != null) {
			g.drawImage(image,xLeft,yTop,null);
		}
		if(ladder) {
			// The ladder is drawn over the tile's own image.
			g.drawImage(Resources.getTileImage(Tile.LADDER),xLeft,yTop,null);
		}
	}
	
}
