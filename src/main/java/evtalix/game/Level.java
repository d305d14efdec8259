/*
 * Holds four screens over one shared tile map: sharedData holds the base tiles, and each
 * screenData grid is layered over it with that screen's own changes. load parses a text file: rows
 * before any "screen" line form the shared map, "screen N" picks screen N's grid, and later lines
 * give "x y args" entries for it. save writes the shared rows, then each screen's section. update
 * sends arrow keys to pairs of screens, steps all four, and sets dead or won, telling levelData
 * the elapsed timer.
 */
package evtalix.game;

import framework.KeyboardState;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

import evtalix.LevelData;
import evtalix.Resources;

/**
 * Stores all the screens.  Can load and save.
 */
public class Level {
	
	public final Screen[] screens = new Screen[4];
	private final KeyboardState keyboard;
	protected LevelData levelData;
	
	protected boolean won = false, dead = false;
	/**
	 * Sums update deltas since the last reset; completionTime copies it on a death or a win.
	 */
	private int timer = 0;
	protected int completionTime;
	
	public Grid sharedData;
	public Grid[] screenData = new Grid[4];
	// Grids with parents.
	
	public Level(KeyboardState keyboard) {
		// Load errors here are printed rather than thrown.
		levelData = new LevelData();
		this.keyboard = keyboard;
		try {
			load("levels/template.txt");
		} catch (IOException ioe) {
			System.err.println(ioe);
		}
	}
	
	public Level(LevelData levelData, KeyboardState keyboard)
		throws IOException
	{
		this.levelData = levelData;
		this.keyboard = keyboard;
		load(this.levelData.getFile());
	}
	
	public boolean won() {return won;}
	
	public boolean dead() {return dead;}
	
	public void reset() {
		won = false;
		dead = false;
		timer = 0;
		for (int s = 0; s < 4; s ++)
			screens[s].reset();
	}
	
	public void reset(int xIndex, int yIndex) {
		for (int s = 0; s < 4; s ++)
			screens[s].reset(xIndex, yIndex);
	}
	
	public void load(String filename) throws IOException {
		load(Resources.readFile(filename));
	}
	
	/**
	 * Rebuilds every grid and screen first, so a load replaces the whole previous level.
	 */
	public synchronized void load(BufferedReader breader) throws IOException {
		sharedData = new Grid();
		for (int s = 0; s < 4; s ++) {
			screens[s] = new Screen(this, s);
			screenData[s] = new Grid(sharedData);
		}
		Grid currentGrid = null;
		int x = 0, y = 0;
		for (;;) {
			String s = breader.readLine();
			if (s == null)
				break;
			s = s.trim();
			if (s.equals("")) continue;
			// Splits on single whitespace characters, so two separators in a row yield an empty
			// token.
			String[] text = s.split("\\s");
			// new screen section declaration?
			if (text[0].toLowerCase().equals("screen")) {
				try {
					// "screen 2" selects screenData[1]; a non-numeric number sends the following
					// entries to the shared map.
					currentGrid = screenData[Integer.parseInt(text[1])-1];
				}
				catch (NumberFormatException nfe) {
					currentGrid = sharedData; // defaulting to shared
				}
				continue;
			}
			// rows before any screen section form the shared map
			if (currentGrid == null) {
				// Column i becomes x and the row counter becomes y, so the first map row is y = 0.
				for (int i = 0; i < text.length; i ++) {
					TileData data = TileData.create(text[i]);
					sharedData.put(i, y, data);
				}
				y ++;
				continue;
			}
			// if we got to here, this is a line of
			// x y definition, optional arguments...
			x = Integer.parseInt(text[0]);
			y = Integer.parseInt(text[1]);
			String[] args = new String[text.length - 2];
			System.arraycopy(text, 2, args, 0, args.length);
			TileData data = TileData.create(args);
			// A ladder over an existing tile marks that tile instead of replacing it. In a screen
			// grid only the screen's own entry is marked. A tile still inherited from the
			// shared map is replaced by the ladder entry, so the shared data is left unchanged.
			if (data.type == Tile.LADDER
							&& currentGrid.get(x, y) != null) {
				if (currentGrid == sharedData)
					data = (TileData)currentGrid.get(x, y);
				else if (currentGrid.get(x, y)
						!= sharedData.get(x, y))
					data = (TileData)currentGrid.get(x, y);
				data.ladder = true;
			}
			currentGrid.put(x, y, data);
		}
		// Clears the flags and timer and resets each screen to the freshly loaded tiles.
		reset();
	}
	
	public void save(Writer writer) throws IOException {
		// put only ever widens the bounds, so they are recomputed; they always include (0, 0)
		// because they start from it.
		sharedData.resetBounds();
		int min_x = sharedData.xMin();
		int min_y = sharedData.yMin();
		int max_x = sharedData.xMax();
		int max_y = sharedData.yMax();
		for (int y = min_y; y <= max_y; y ++) {
			for (int x = min_x; x <= max_x; x ++) {
				// Cells with no tile are passed to TileData.toString as null.
				writer.write(TileData.toString(
						(TileData)sharedData.get(x, y), false));
				writer.write('\t');
			}
			writer.write('\n');
		}
		// The blank line separates the shared rows from the screen sections; the loader skips
		// blank lines.
		writer.write('\n');
		for (int s = 0; s < 4; s ++)
			screens[s].save(writer, min_x, min_y);
	}
	
	public void update(int delta) {
		timer += delta;
		// Each arrow drives the screens on that side of Game's 2x2 layout: Left drives 0 and 2,
		// Right 1 and 3, Up 0 and 1, Down 2 and 3. Left and Up together press screen 0 twice.
		if (keyboard.isPressed(KeyEvent.VK_LEFT)) {
			screens[0].buttonDown();
			screens[2].buttonDown();
		}
		if (keyboard.isPressed(KeyEvent.VK_RIGHT)) {
			screens[1].buttonDown();
			screens[3].buttonDown();
		}
		if (keyboard.isPressed(KeyEvent.VK_UP)) {
			screens[0].buttonDown();
			screens[1].buttonDown();
		}
		if (keyboard.isPressed(KeyEvent.VK_DOWN)) {
			screens[2].buttonDown();
			screens[3].buttonDown();
		}
		// All four screens are stepped even if one player dies earlier in the same step.
		for (int s = 0; s < 4; s ++) {
			screens[s].update(delta);
			if (screens[s].getPlayer().dead()) {
				dead = true;
			}
		}
		// Death is checked before winning. Game stops calling update once dead or won is set, so
		// each notify runs once per attempt.
		if (dead) {
			levelData.deathNotify(timer);
			completionTime = timer;
			return;
		}
		// Winning needs every player to have won; any unfinished player ends the step.
		for (int s = 0; s < 4; s ++)
			if (!screens[s].getPlayer().won())
				return;
		won = true;
		levelData.winNotify(timer);
		completionTime = timer;
	}
	
	/**
	 * Every screen receives the message; scope and id are passed on unchanged for each screen to
	 * match.
	 */
	public void sendMessage(String scope, String id, String[] args, Entity sender) {
		for (int s = 0; s < 4; s ++) {
			screens[s].sendMessage(scope, id, args, sender);
		}
	}
	
}
