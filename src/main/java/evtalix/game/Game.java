/*
 * Runs a four-pane game: a fixed-step loop calls update to catch up with elapsed time, then draws
 * one frame. reset only prepares a level in nextLevel, and the next update swaps it in, so loading
 * never replaces the level mid-step. update reads keyboard and mouse, runs the level only while it
 * is neither won nor dead, and otherwise maps clicks and keys to retry, next level or menu. draw
 * renders each of the level's four screens into its own cached image, centred on that screen's
 * player, and freezes a pane once its player dies or wins.
 */
package evtalix.game;

import framework.GameEndEvent;
import framework.Images;
import framework.KeyboardState;
import framework.MouseState;
import framework.Time;
import framework.gui.DebugWindow;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

import evtalix.LevelData;
import evtalix.Resources;

public class Game extends framework.Game {
	
	public static final int WIDTH = 750;
	public static final int HEIGHT = 480;
	public static final int BORDER = 10;
	
	private static int TIMEOUT = 10000;

	/**
	 * Each rectangle starts as a point at a button's centre; grow(80, 16) widens it to 160 by 32,
	 * e.g. 295..455 by 224..256 for try again, matching where draw centres the button images.
	 */
	private static Rectangle tryAgainRect = new Rectangle(375, 240, 0, 0);
	private static Rectangle nextRect = new Rectangle(375, 320, 0, 0);
	private static Rectangle mainMenuRect = new Rectangle(375, 400, 0, 0);
	static {
		tryAgainRect.grow(80, 16);
		nextRect.grow(80, 16);
		mainMenuRect.grow(80, 16);
	}
	
	/**
	 * Set in update from the mouse position and read by draw to choose the highlighted button
	 * images.
	 */
	private boolean overTryAgain = false, overNext = false, overMainMenu = false;
	
	private Level level, nextLevel;
	private LevelData levelData;
	
	public final KeyboardState keyboard = new KeyboardState();
	public final MouseState mouse = new MouseState();
	public static final DebugWindow debug = new DebugWindow();
	
	private boolean paused;
	/**
	 * One cached image per pane; a frozen pane's cache is kept as its final picture until a new
	 * level is swapped in.
	 */
	private final BufferedImage[] screenCache = new BufferedImage[4];
	private final boolean[]       freezeScreen = new boolean[4];
	
	public Game(LevelData levelData)
	{
		super (WIDTH, HEIGHT); 
		this.levelData = levelData;
		addKeyListener(keyboard);
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		reset();
	}

	
	public void reset()
	{
		try {
			// This only prepares the level; update() swaps it in. On failure the current level
			// stays, and with none yet update() goes back to the menu.
			nextLevel = levelData.create(this);
		} catch (IOException ioe) {
			System.err.println(ioe);
		}
	}
	
	public void backToMenu() {
		processEndEvent(new GameEndEvent(this));
	}
	
	/**
	 * The "next" property is what sets this end event apart from the plain one sent by backToMenu;
	 * its value is only a marker.
	 */
	public void nextLevel() {
		GameEndEvent event = new GameEndEvent(this);
		event.setProperty("next", new Object());
		processEndEvent(event);
	}
	
	public void run() {
		init();
		requestFocusInWindow();

		// Each step advances the level by a fixed 10, spaced stepTime apart in real time; e.g. if
		// Player.speed were 2, stepTime is 5, so 20 ms elapsed runs four steps.
		float stepTime = 10.0f / Player.speed;
		long time = Time.getTime();
		float accumulator = stepTime; // always run one update before the first frame
		
		while (isRunning()) {		
			int delta = (int)(Time.getTime() - time);// in milliseconds
			time += delta;
			accumulator += delta;
			
			// fixed-step updates to catch up with elapsed time
			int steps = 0;
			// After a slow frame this runs several steps in a row; the remainder below stepTime
			// carries over to the next frame.
			while (accumulator >= stepTime) {
				update(10);
				accumulator -= stepTime;
				steps ++;
			}
			
			debug.setVariable("steps", new Integer(steps));
			
			drawImpl();
			
			Thread.yield();
		}
		
		dispose();
	}

	public void update(int delta)
	{
		// Unfreezing every pane makes the new level's screens redraw instead of showing the old
		// level's last images.
		if (nextLevel != null) {
			level = nextLevel;
			nextLevel = null;
			freezeScreen[0] = false;
			freezeScreen[1] = false;
			freezeScreen[2] = false;
			freezeScreen[3] = false;
		}
		// A level that failed to load when the game was made leaves nothing to play.
		if (level == null) {
			backToMenu();
			return;
		}
		
		keyboard.update();
		mouse.update();
		if (keyboard.wasTyped(KeyEvent.VK_ESCAPE))
			backToMenu();
		// R is only checked when N was not typed in the same step.
		if (keyboard.wasTyped(KeyEvent.VK_N))
			nextLevel();
		else if (keyboard.wasTyped(KeyEvent.VK_R))
			reset();
		// While no position is reported, the hover flags keep their last values.
		if (mouse.getPosition() != null) {
			overTryAgain = tryAgainRect.contains(mouse.getPosition());
			overNext = nextRect.contains(mouse.getPosition());
			overMainMenu = mainMenuRect.contains(mouse.getPosition());
		}
		
		// && binds tighter than ||, so next and menu count on both end screens, but try again only
		// after a death, the only time it is drawn.
		if ((level.dead || level.won) && (overNext || overMainMenu)
				|| (level.dead && overTryAgain))
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		else
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		// Space and Enter are read as held, not typed; they advance after a win and restart after
		// a death.
		if (level.won) {
			if (keyboard.isPressed(KeyEvent.VK_SPACE) ||
					keyboard.isPressed(KeyEvent.VK_ENTER))
				nextLevel();
			if (overNext && mouse.leftClicked())
				nextLevel();
			if (overMainMenu && mouse.leftClicked())
				backToMenu();
		}
		else if (level.dead) {
			if (keyboard.isPressed(KeyEvent.VK_SPACE) ||
					keyboard.isPressed(KeyEvent.VK_ENTER))
				reset();
			if (overTryAgain && mouse.leftClicked())
				reset();
			if (overNext && mouse.leftClicked())
				nextLevel();
			if (overMainMenu && mouse.leftClicked())
				backToMenu();
		}
		else {
			// P only works during play; while paused, Escape, N, R and the hover checks above
			// still run.
			if (keyboard.wasTyped(KeyEvent.VK_P))
				paused = !paused;
			if (paused)
				return;
			debug.startTiming("Update");
			// delta is always 10 when called from run.
			level.update(delta);
			debug.stopTiming("Update");
		}
	}
	
	public void draw(Graphics2D g)
	{
		debug.startTiming("Draw");
		// Each pane is (750 - 30) / 2 = 360 wide and (480 - 30) / 2 = 225 high, so the corners
		// fall at (10, 10), (380, 10), (10, 245) and (380, 245) in a 2x2 layout.
		int w = (WIDTH - 3*BORDER)/2;
		int h = (HEIGHT - 3*BORDER)/2;
		Point[] points = {
				new Point(BORDER, BORDER),
				new Point(2*BORDER + w, BORDER),
				new Point(BORDER, 2*BORDER + h),
				new Point(2*BORDER + w, 2*BORDER + h)
		};
		g.setColor(Color.white);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		
		for (int s = 0; s < 4; s++) {
			// A frozen pane is copied as is, keeping its last scene and tint.
			if (freezeScreen[s]) {
				g.drawImage(screenCache[s], points[s].x, points[s].y, null);
				continue;
			}
			// Made on first use and kept, since w and h never change.
			if (screenCache[s] == null)
				screenCache[s] = Images.createCompatibleImage(w, h,
						Transparency.OPAQUE);
			Player player = level.screens[s].getPlayer();
			// g is reassigned to the cache's graphics below, so the window's graphics is kept here
			// and restored before the cache is copied onto it.
			Graphics2D outerG = g;
			{
			g = screenCache[s].createGraphics();
			g.setClip(0, 0, w, h);
			// Puts the player at the pane centre: a player at x = 500 gives translateX = 180 - 500
			// = -320.
			float translateX = w/2 - player.getX();
			float translateY = h/2 - player.getY();
			g.translate(translateX, translateY);
			
			level.screens[s].draw(g, translateX, translateY);
			
			// The translation is undone so the border is drawn in pane coordinates.
			g.translate(-translateX, -translateY);
			g.setColor(Color.black);
			g.drawRect(0, 0, w-1, h-1);
			// A dead pane gets a 30% red tint and a won pane a 30% green tint; freezing it keeps
			// that frame for later draws.
			if (player.dead() || player.won()) {
				freezeScreen[s] = true;
				if (player.dead())
					g.setColor(new Color(1, 0, 0, 0.3f));
				else
					g.setColor(new Color(0, 1, 0, 0.3f));
				g.fillRect(0, 0, w, h);
			}
			g.dispose();
			}
			g = outerG;
			g.drawImage(screenCache[s], points[s].x, points[s].y, null);
		}
		
		// The end overlays are drawn over the panes, centred at x = 375, with each button at the
		// same height as its hit rectangle.
		if (level.won) {
			Images.drawCentredImage(g, Resources.getText("congrats")
					, 375, 160);
			g.setColor(Color.BLACK);
			g.setFont(g.getFont().deriveFont(30.0f));
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
					RenderingHints.VALUE_ANTIALIAS_ON);
			// Integer division runs first and drops the last two digits, then /10.0f leaves one
			// decimal: 12345 gives 123, then 12.3.
			g.drawString("Time: "+(level.completionTime/100/10.0f)
					+ "s" + " (Best time: "+levelData.getBestTime()+"s)"
					, 175, 260);
			if (overNext) 
				Images.drawCentredImage(g, Resources.getText("next_over")
						, 375, 320);
			else
				Images.drawCentredImage(g, Resources.getText("next")
						, 375, 320);
			if (overMainMenu)
				Images.drawCentredImage(g, Resources.getText("mainmenu_over")
						, 375, 400);
			else
				Images.drawCentredImage(g, Resources.getText("mainmenu")
						, 375, 400);
		}
		else if (level.dead) {
			Images.drawCentredImage(g, Resources.getText("oops")
					, 375, 160);
			if (overTryAgain)
				Images.drawCentredImage(g, Resources.getText("tryagain_over")
						, 375, 240);
			else
				Images.drawCentredImage(g, Resources.getText("tryagain")
						, 375, 240);
			if (overNext)
				Images.drawCentredImage(g, Resources.getText("skip_over")
						, 375, 320);
			else
				Images.drawCentredImage(g, Resources.getText("skip")
						, 375, 320);
			if (overMainMenu)
				Images.drawCentredImage(g, Resources.getText("mainmenu_over")
						, 375, 400);
			else
				Images.drawCentredImage(g, Resources.getText("mainmenu")
						, 375, 400);
		}
		debug.stopTiming("Draw");
	}
}
