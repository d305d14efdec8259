package evtalix.game;

// IDEA: make switch optional? as in it can't be activated again?

class Switch extends Tile {

	private String target;
	private String message;
	private boolean active;
	
	protected Switch(TileData data, Screen screen, int xIndex, int yIndex) {
		super(data,screen,xIndex,yIndex);
		// args[0] is the message and args[1] is the target. With fewer than two args, both stay
		// null.
		if(data.args != null && data.args.length >= 2) {
			target = data.args[1];
			message = data.args[0];
		}
	}

	public void update(int time) {
		Player player = screen.getPlayer();
		float x = player.getX();
		if(x < left() || x > right()) {
			active = false;
			return;
		}
		float y = player.getY();
		if(y < top() || y > bottom()) {
			active = false;
			return;
		}
		// TODO: we could make it only switch on when specific action is pressed?
		if(active) return;
		active = true;
		activate();
	}
	
	/**
	 * Sends the message to the target; can be overridden by subclasses.
	 */
	public void activate() {
		// Goes through the level rather than this screen.
		screen.getLevel().sendMessage(target, message, null, this);
	}
	
	public int type() {
		return active ? Tile.SWITCH_ON : Tile.SWITCH_OFF;
	}
	
}
