package evtalix.game;

import java.awt.Graphics2D;

/**
 * When an object implements this, it has the draw method so it can
 * draw itself on the Grid.
 */
public interface Drawable {
	/**
	 * Grid.draw calls this once for each Drawable stored in the grid.
	 */
	public void draw(Graphics2D g);
}
