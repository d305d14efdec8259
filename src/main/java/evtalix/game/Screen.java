package evtalix.game;

import framework.Images;

import java.awt.Graphics2D;
import java.awt.Point;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import evtalix.Resources;

public class Screen {
	
	protected final Level level;
	
	private final HashMap namedEntities = new HashMap();
	
	private StartTile startTile;
	private Player player;
	
	private final int id;
	
	private Grid tiles;
	
	public Screen(Level level, int id) {
		this.id = id;
		this.level = level;
	}
	
	public int getID() {
		return id;
	}
	
	/**
	 * Calls reset for all saved values.
	 */
	public void reset() {
		// The grid is rebuilt from the level's saved data for this screen.
		startTile = null;
		tiles = new Grid();
		namedEntities.clear();
		Iterator sets = level.screenData[id].getKeys().iterator();
		while(sets.hasNext()) {
			Point p = (Point)sets.next();
			reset(p.x, p.y);
		}
	}
	
	/**
	 * Resets tile at the position given.
	 */
	public void reset(int xIndex, int yIndex) {
		TileData tileData = (TileData)level.screenData[id].get(xIndex, yIndex);
		Tile tile = Tile.create(tileData,this,xIndex,yIndex);
		// The tile being replaced no longer answers to its name.
		Tile old = (Tile)tiles.get(xIndex,yIndex);
		if(old != null && old.getID() != null)
			namedEntities.remove(old.getID(), old);
		// Stored before the null check, so a blank cell replaces any tile that was there before.
		tiles.put(xIndex,yIndex,tile);
		if(tile == null) return;
		if(tile instanceof StartTile) {
			// Only one start tile may exist. The earlier one is removed from the saved data, and
			// its cell is reset to blank.
			if(startTile != null) {
				// if this isn't the last startTile placed, we remove the previous one and reset it
				int previousX = Grid.xIndex(startTile.xLeft);
				int previousY = Grid.yIndex(startTile.yTop);
				// Placing a start tile on the same cell keeps the current player and start tile.
				if(xIndex==previousX && yIndex==previousY) return;
				level.screenData[id].remove(previousX,previousY);
				reset(previousX,previousY);
			}
			startTile = (StartTile)tile;
			// Every reset that places a start tile spawns a new Player.
			player = startTile.spawn();
		}
		if(tile.getID() != null)
			namedEntities.put(tile.getID(), tile);
	}
	
	/**
	 * @return the Entity with the specified ID, or null.
	 */
	public Entity getEntity(String ID) {
		return (Entity)namedEntities.get(ID);
	}
	
	/**
	 * Sends the message to the specified entity on this screen. Returns true if the entity
	 * exists.
	 */
	public boolean sendMessage(String to, String message, String[] args, Entity from) {
		Entity e = getEntity(to);
		if(e == null)
			return false;
		e.message(message, args, from);
		return true;
	}
	
	/**
	 * Writes all tile data for this screen to the output writer. Relative to the offset X and Y.
	 */
	public void save(Writer writer, int offsetX, int offsetY) throws IOException {
		Iterator keys = level.screenData[id].store.entrySet().iterator();
		// Screen numbers are written 1-based. Each entry is written as x, tab, y, tab, data, and a
		// blank line ends the screen.
		writer.write("Screen " + (id+1) + "\n");
		while(keys.hasNext()) {
			Map.Entry entry = (Map.Entry)keys.next();
			Point point = (Point)entry.getKey();
			int xIndex = point.x - offsetX;
			int yIndex = point.y - offsetY;
			Object data = entry.getValue();
			if(data == null) continue;
			writer.write(String.valueOf(xIndex));
			writer.write('\t');
			writer.write(String.valueOf(yIndex));
			writer.write('\t');
			writer.write(TileData.toString(data, true));
			writer.write('\n');
		}
		writer.write('\n');
	}
	
	public void update(int time) {
		// The whole screen freezes once the player has died or won. player must exist, which means
		// a start tile was loaded.
		if(player.dead() || player.won()) return;
		Iterator it = tiles.getContents().iterator();
		while(it.hasNext()) {
			Tile tile = (Tile)it.next();
			// Tiles update before the player, so spikes and switches see the position from the
			// previous step.
			tile.update(time);
		}
		player.update(time);
	}
	
	public void draw(Graphics2D g, float cameraX, float cameraY) {
		Game.debug.startTiming("Draw " + id);
		Game.debug.startTiming("Draw bg " + id);
		// draw background
		// todo: put a field in level with background details (or in the screen
		// itself).
		Images.drawTiledImage(g, Resources.getImage("bg"), (int)(cameraX*0.5f), (int)(cameraY*0.25f));
		Game.debug.stopTiming("Draw bg " + id);
		// draw other layers/tiles
		Game.debug.startTiming("Draw tiles " + id);
		// draw layer for tiles
		tiles.draw(g);
		Game.debug.stopTiming("Draw tiles " + id);
		// draw layer for player
		player.draw(g);
		Game.debug.stopTiming("Draw " + id);
	}
	
	public Grid getGrid() {
		return tiles;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public Level getLevel() {
		return level;
	}
	
	public Tile getTile(float x, float y) {
		Tile tile = (Tile)tiles.get(Grid.xIndex(x), Grid.yIndex(y));
		// Empty cells give the shared blank tile, never null.
		if(tile == null)
			return BlankTile.INSTANCE;
		return tile;
	}
	
	public Collection getTiles(float xMin, float yMin, float xMax, float yMax) {
		return tiles.getContents(Grid.xIndex(xMin), Grid.yIndex(yMin),
				Grid.xIndex(xMax),Grid.yIndex(yMax));
	}
	
	public boolean buttonDown() {
		return player.action();
	}
	
}
