package evtalix.game;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * For storing objects on a grid of integer Points, optionally
 * layered over a parent Grid whose contents show through.
 */
public class Grid implements Drawable {
	
	/**
	 * Special object that represents null, but can be stored, and doesn't
	 * get confused with null.
	 */
	protected static final Object REMOVED = new Object();
	
	/**
	 * Reads fall through to this grid wherever this one has no entry.
	 */
	private final Grid parent;
	
	protected final HashMap store = new HashMap();
	// Point -> object stored at that point
	
	private final Point min = new Point();
	/**
	 * Bounds start at the origin and only grow in put(). Removals never shrink them, so call
	 * resetBounds() first when they must be exact.
	 */
	private final Point max = new Point();
	
	public Grid() {
		parent = null;
	}
	
	public Grid(Grid parent) {
		this.parent = parent;
	}
	
	public Grid getParent() {
		return parent;
	}
	
	/**
	 * floor keeps negatives right: -1 maps to cell -1, not 0, and 40 maps to cell 1.
	 */
	public static int xIndex(float fx) {return (int)Math.floor(fx/Tile.WIDTH);}
	public static int yIndex(float fy) {return (int)Math.floor(fy/Tile.HEIGHT);}
	
	public int xMin() {return min.x;}
	
	public int yMin() {return min.y;}
	
	public int xMax() {return max.x;}
	
	public int yMax() {return max.y;}
	
	/**
	 * Sets the min and max to their original values,
	 * then searches all stored objects and resizes the
	 * bounds.
	 */
	public void resetBounds() {
		min.x = 0;
		min.y = 0;
		max.x = 0;
		max.y = 0;
		for (Iterator it = getKeys().iterator(); it.hasNext(); ) {
			Point point = (Point)it.next();
			// get() hides REMOVED and follows the parent, so removed points don't widen the
			// bounds. (0, 0) always stays inside.
			if (get(point) != null) {
				min.x = Math.min(point.x, min.x);
				min.y = Math.min(point.y, min.y);
				max.x = Math.max(point.x, max.x);
				max.y = Math.max(point.y, max.y);
			}
		}
	}
	
	/**
	 * Puts object at Point(x, y) on this Grid. 
	 */
	public void put(int x, int y, Object object) {
		// null is never stored; a child grid stores REMOVED instead, so the parent's value stays
		// hidden.
		if (object == null)
			remove(x, y);
		else {
			store.put(new Point(x, y), object);
			min.x = Math.min(x, min.x);
			min.y = Math.min(y, min.y);
			max.x = Math.max(x, max.x);
			max.y = Math.max(y, max.y);
		}
	}
	
	/**
	 * Drops this Grid's own entry at Point(x, y), so that get() falls
	 * back to the parent's value there again.
	 */
	public void revert(int x, int y) {
		store.remove(new Point(x, y));
	}
	
	/**
	 * Calls revert(x, y) if this has no parent, or stores
	 * REMOVED in this Grid at Point(x, y), which is like null here, but
	 * not further up the Grid hierarchy.
	 */
	public void remove(int x, int y) {
		// A root has nothing beneath it to hide, so dropping the entry is enough.
		if (parent == null)
			store.remove(new Point(x, y));
		else store.put(new Point(x, y), REMOVED);
	}
	
	/**
	 * Gets object at Point(x, y) from this Grid, or its parent, if needed.
	 */
	public Object get(Point point) {
		Object ob = store.get(point);
		// REMOVED masks the parent's value and is never handed out.
		if (ob == REMOVED)
			return null;
		if (ob == null && parent != null)
			return parent.get(point);
		return ob;
	}
	
	/**
	 * Gets object at Point(x, y) from this Grid, or its parent, if needed.
	 */
	public Object get(int x, int y) {
		return get(new Point(x, y));
	}
	
	/**
	 * @return a Set containing all Points at which there has been a put.
	 */
	public Set getKeys() {
		Set keys;
		if (parent == null)
			keys = new HashSet();
		else keys = parent.getKeys();
		// This is the union of this grid's keys and every ancestor's keys, including removed
		// points, in a new set on each call.
		keys.addAll(store.keySet());
		return keys;
	}
	
	/**
	 * @return all objects in this Grid with puts, not including null ones.
	 */
	public Collection getContents() {
		Iterator it = getKeys().iterator();
		Collection collection = new LinkedList();
		while (it.hasNext()) {
			Object ob = get((Point)it.next());
			if (ob != null)
				collection.add(ob);
		}
		return collection;
	}
	
	/**
	 * @return all objects at points in the Grid bounded by min and max.
	 */
	public Collection getContents(int min_x, int min_y, int max_x, int max_y) {
		Iterator it = getKeys().iterator();
		Collection collection = new LinkedList();
		while (it.hasNext()) {
			Point point = (Point)it.next();
			// Unlike getContents(), this includes nulls at removed points.
			if ((point.x >= min_x) && (point.x <= max_x)
					&& (point.y >= min_y) && (point.y <= max_y))
				collection.add(get(point));
		}
		return collection;
	}
	
	public void draw(Graphics2D g) {
		// Draw order follows HashSet iteration, so overlapping drawables have no fixed order.
		for (Iterator it = getKeys().iterator(); it.hasNext(); ) {
			Point point = (Point)it.next();
			Object ob = get(point);
			if (ob != null && ob instanceof Drawable) {
				Drawable drawable = (Drawable)ob;
				drawable.draw(g);
			}
		}
	}
	
}
