package evtalix.game;

/**
 * Kills the player if they touch them.
 * TODO: big spike png, so that it can be different from
 * floor spike.
 */
public class Spikes extends Tile {

	protected Spikes(TileData data, Screen screen, int xIndex, int yIndex) {
		super(data, screen, xIndex, yIndex);
	}
	
	public void update(int time) {
		Player player = screen.getPlayer();
		float x = player.getX();
		if(x < left() || x > right())
			return;
		float y = player.getY();
		// Allows 4 pixels of reach below the tile's bottom.
		if(y < top() || y-4 > bottom())
			return;
		// The player handles "die" by switching to DEAD.
		player.message("die", null, this);
	}

}
