/*
 * Shows one Level in four views laid out two by two, runs a fixed-step loop and lets the mouse
 * place or revert tiles. run() feeds elapsed time to update in 10 ms steps and then draws, both
 * while holding the level's monitor. update lays the views out from the current size and handles
 * the pause and reset keys. It then maps the mouse into one view and either advances the level,
 * with each view's camera following its player, or scrolls a shared centre when the mouse nears a
 * view edge. Edits go to the shared tile data, or with Shift to the hovered view's data only. draw
 * renders each view clipped and translated to its camera.
 */
package evtalix.editor;

import framework.Game;
import framework.Images;
import framework.KeyboardState;
import framework.MouseState;
import framework.Time;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import javax.swing.JFrame;

import evtalix.Resources;
import evtalix.game.Grid;
import evtalix.game.Level;
import evtalix.game.Tile;
import evtalix.game.TileData;

/**
 * The level editor.
 */
public class Editor extends Game {
	public static final int BORDER_OUTER = 10;
	public static final int BORDER_INNER = 20;
	/**
	 * Camera speed in pixels per millisecond; moveTowards gets SPEED * elapsed, so each 10 ms step
	 * moves a camera at most 20 pixels.
	 */
	public static final float SPEED = 2.0f;

	private final EditorWindow window;
	protected Level level;
    protected KeyboardState keyboard = new KeyboardState();
    protected MouseState mouse = new MouseState();
	private boolean paused = true;
	/**
	 * The camera centre of each view in level pixels. x and y hold the shared centre the cameras
	 * ease toward while paused.
	 */
	private final Point2D.Float[] scroll = new Point2D.Float[4];
	private float x = 48f, y = 48f;
	protected int id = 1;
    /**
     * The tile under the mouse, reset to Integer.MIN_VALUE each step when no view is hovered;
     * activeScreen is then -1.
     */
    private int ix, iy;
	private int activeScreen;
    private Image cursor;
    private Image cursor2;
	
	// The first tile displayed
	private int minX = 0;
	private int minY = 0;
	
	// One beyond the last tile displayed
	private int maxX = 7;
	private int maxY = 2;
	
	private int screenWidth;
	private int screenHeight;
	/**
	 * Filled by update and read by draw, so a draw needs at least one update before it.
	 */
	private final Point[] screenOrigins = new Point[4];

	public static void main(String[] args) {
		Resources.load();
		EditorWindow.create().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public Editor(EditorWindow window) {
		this.window = window;
        addKeyListener(keyboard);
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
		setPreferredSize(new Dimension(750, 480));

		level = new Level(keyboard);
        cursor = Resources.getImage("editor-cursor");
        cursor2 = Resources.getImage("editor-cursor2");

		scroll[0] = new Point2D.Float(x, y);
		scroll[1] = new Point2D.Float(x, y);
		scroll[2] = new Point2D.Float(x, y);
		scroll[3] = new Point2D.Float(x, y);
	}

	public void run() {
		init();
		requestFocusInWindow();

		long time = Time.getTime();
		// Starting at 10 makes the first pass run one update before drawing, which fills
		// screenOrigins. An elapsed time of 25 ms with lag 0 runs two steps and carries 5 ms over.
		int lag = 10;
		while (isRunning()) {
			int elapsed = (int)(Time.getTime() - time);
			time += elapsed;
			lag += elapsed;

			synchronized (level) {
				while (lag >= 10) {
					update(10);
					lag -= 10;
				}
				drawImpl();
			}
			
			Thread.yield();
		}
		dispose();
	}

	/**
	 * Moves p along the straight line toward (x, y) by at most maxDistance. For p (0,0), a target
	 * of (30,40) and a maximum of 20, the distance is 50, the scale 0.4 and the new point (12,16).
	 */
	private void moveTowards(Point2D.Float p, float x, float y, float maxDistance) {
		float dx = x - p.x;
		float dy = y - p.y;
		float distance = (float)Math.sqrt(dx * dx + dy * dy);
		if (distance > maxDistance) {
			dx *= maxDistance / distance;
			dy *= maxDistance / distance;
		}
		p.x += dx;
		p.y += dy;
	}
	
    public void update(int elapsed) {
        keyboard.update();
        mouse.update();

        // The width, less two outer borders and one inner gap, is split between two columns: a
        // width of 750 gives (750 - 20 - 20) / 2 = 355.
        screenWidth = (getWidth() - BORDER_INNER - 2 * BORDER_OUTER) / 2;
		screenHeight = (getHeight() - BORDER_INNER - 2 * BORDER_OUTER) / 2;
		screenOrigins[0] = new Point(BORDER_OUTER, 								BORDER_OUTER);
		screenOrigins[1] = new Point(BORDER_OUTER + BORDER_INNER + screenWidth, BORDER_OUTER);
		screenOrigins[2] = new Point(BORDER_OUTER, 								BORDER_OUTER + BORDER_INNER + screenHeight);
		screenOrigins[3] = new Point(BORDER_OUTER + BORDER_INNER + screenWidth, BORDER_OUTER + BORDER_INNER + screenHeight);

		if (keyboard.wasTyped(KeyEvent.VK_P) || keyboard.wasTyped(KeyEvent.VK_SPACE))
			paused = !paused;
		if (keyboard.wasTyped(KeyEvent.VK_ESCAPE)) {
			paused = true;
			level.reset();
		}
		if (keyboard.wasTyped(KeyEvent.VK_R)) {
			level.reset();
		}
		
		Point mousePosition = mouse.getPosition();
		ix = Integer.MIN_VALUE;
		iy = Integer.MIN_VALUE;
		activeScreen = -1;
		if (mousePosition != null) {
			// Converts the mouse point to view-local coordinates in the first view that contains
			// it.
			for (int i = 0; i < 4; i++) {
				if (new Rectangle(screenOrigins[i].x, screenOrigins[i].y, screenWidth, screenHeight).contains(mousePosition)) {
					mousePosition.x -= screenOrigins[i].x;
					mousePosition.y -= screenOrigins[i].y;
					activeScreen = i;
					break;
				}
			}
		}
		if (activeScreen == -1)
			mousePosition = null;

		// While running, the shared centre becomes the mean of the four cameras, so pausing eases
		// every view from there.
		if (!paused) {
            level.update(elapsed);

			x = 0;
			y = 0;
			for (int i = 0; i < 4; i++) {
				moveTowards(scroll[i], level.screens[i].getPlayer().getX(), level.screens[i].getPlayer().getY(), SPEED * elapsed);
				x += scroll[i].x;
				y += scroll[i].y;
			}
			x /= 4f;
			y /= 4f;
			
			if (level.dead() || level.won()) {
				paused = true;
			}
		} else {
			for (int i = 0; i < 4; i++) {
				moveTowards(scroll[i], x, y, SPEED * elapsed);
			}

			// An 80-pixel band inside each edge scrolls the shared centre, faster the deeper the
			// mouse goes. At the very edge, dx is -80 and the centre moves 4 * SPEED = 8 tiles per
			// second.
			if (mousePosition != null) {
				int dx = 0, dy = 0;
				if (mousePosition.x < 80)
					dx = mousePosition.x - 80;
				else if (mousePosition.x > screenWidth - 80)
					dx = mousePosition.x - screenWidth + 80;
				if (mousePosition.y < 80)
					dy = mousePosition.y - 80;
				else if (mousePosition.y > screenHeight - 80)
					dy = mousePosition.y - screenHeight + 80;
				x += 4f * dx * Tile.WIDTH * SPEED * elapsed / 80f / 1000f;
				y += 4f * dy * Tile.HEIGHT * SPEED * elapsed / 80f / 1000f;
			}
		}
		
		// The world point is the view-local mouse plus the camera centre minus half the view.
		if (mousePosition != null && activeScreen >= 0) {
			float dx = scroll[activeScreen].x - screenWidth / 2;
			float dy = scroll[activeScreen].y - screenHeight / 2;
			ix = Grid.xIndex(mousePosition.x + dx);
			iy = Grid.yIndex(mousePosition.y + dy);
			     // After editing, level.reset(ix, iy) refreshes that cell so the views show the
			     // change at once.
			     if (mouse.leftDown() || mouse.leftClicked()) {
				TileData data = TileData.create(id);
				if (keyboard.isPressed(KeyEvent.VK_SHIFT))
					level.screenData[activeScreen].put(ix, iy, data);
				else
					level.sharedData.put(ix, iy, data);
				level.reset(ix, iy);
			} else if (mouse.rightDown() || mouse.rightClicked()) {
				if (keyboard.isPressed(KeyEvent.VK_SHIFT))
					level.screenData[activeScreen].revert(ix, iy);
				else
					level.sharedData.revert(ix, iy);
				level.reset(ix, iy);
			}
		}
	}

	public void draw(Graphics2D g) {
		evtalix.game.Game.debug.startTiming("Draw");
		
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		Shape oldClip = g.getClip();

		Image bg = Resources.getImage("bg");
		
		// Each view is translated to its origin and clipped to its size, then shifted so that its
		// camera centre sits mid-view. The background offset uses half of dx and a quarter of dy.
		// The visible tile range adds one tile to cover partly shown tiles.
		for (int screen = 0; screen < 4; screen++) {
			g.translate(screenOrigins[screen].x, screenOrigins[screen].y);
			g.setClip(0, 0, screenWidth, screenHeight);
			float dx = screenWidth / 2 - scroll[screen].x;
			float dy = screenHeight / 2 - scroll[screen].y;
			g.translate(dx, dy);
			Images.drawTiledImage(g, bg, (int)(dx * 0.5f), (int)(dy * 0.25f));
			int minX = Grid.xIndex(-dx);
			int maxX = minX + screenWidth / Tile.WIDTH + 1;
			int minY = Grid.yIndex(-dy);
			int maxY = minY + screenHeight / Tile.HEIGHT + 1;
			for (int x = minX; x < maxX; x++)
				for (int y = minY; y < maxY; y++)
					drawTile(g, screen, x, y);
			
            level.screens[screen].getPlayer().draw(g);
			
			// The hovered view previews the selected tile under the cursor; the other views show
			// only the cursor at the same cell.
			if (activeScreen == screen) {
                g.drawImage(Resources.getTileImage(id), ix * Tile.WIDTH, iy * Tile.HEIGHT, null);
				g.drawImage(cursor2, ix * Tile.WIDTH, iy * Tile.HEIGHT, null);
			} else if (activeScreen >= 0) {
				g.drawImage(cursor2, ix * Tile.WIDTH, iy * Tile.HEIGHT, null);
			}

			// The translations are undone in reverse so the next view starts from the component
			// origin.
			g.translate(-dx, -dy);
			g.setColor(Color.black);
			g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
			g.translate(-screenOrigins[screen].x, -screenOrigins[screen].y);
		}
		
		g.setClip(oldClip);
		
		evtalix.game.Game.debug.stopTiming("Draw");
	}

	/**
	 * While running, tiles draw plainly. While paused, a cell whose shared and per-view data are
	 * the same object draws at half opacity. Otherwise it draws fully, and a blank tile gets the
	 * overlay image, which marks view-specific cells.
	 */
	private void drawTile(Graphics2D g, int screen, int x, int y) {
		Tile t = level.screens[screen].getTile(x * Tile.WIDTH, y * Tile.HEIGHT);
		if (!paused) {
			t.draw(g);
		} else if (level.sharedData.get(x, y) == level.screenData[screen].get(x, y)) {
			Composite oldComposite = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			t.draw(g);
			g.setComposite(oldComposite);
		} else {
			t.draw(g);
			if (t.type() == Tile.BLANK)
				g.drawImage(Resources.getImage("overlay"), x * Tile.WIDTH, y * Tile.HEIGHT, null);
		}
	}
}
