/*
 * A tile that opens, closes or toggles on "open", "close" and "toggle" events. While closed it is
 * solid and walled on both sides. Its ID is the first tile argument, or null without one. Its type
 * reports the open or closed door id.
 */
package evtalix.game;

class Door extends Tile {

	private boolean open = false;
	private String name;
	
	protected Door(TileData data, Screen screen, int x, int y) {
		super(data, screen, x, y);
		if (data.args != null && data.args.length >= 1)
			name = data.args[0];
	}

	/**
	 * Any other event is ignored, and args and sender are not read.
	 */
	public void message(String event, String[] args, Entity sender)
	{
		if (event.equals("open"))
			open = true;
		else if (event.equals("close"))
			open = false;
		else if (event.equals("toggle"))
			open = !open;
	}
	
	public float left()
	{
		return xLeft + 8;
	}
	
	public float right()
	{
		return xLeft + 24;
	}
	
	public boolean solid() {return !open;}
	
	public boolean leftWall() {return !open;}
	public boolean rightWall() {return !open;}
	
	public String getID() {return name;}
	
	public int type()
	{
		return open ? Tile.DOOR_OPEN : Tile.DOOR_CLOSED;
	}
	
}
