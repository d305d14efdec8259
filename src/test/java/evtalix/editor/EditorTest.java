/*
 * Builds an EditorWindow per test, steps its Editor by hand and feeds its mouse and keyboard
 * directly, then reads tiles back from the level's screens and sharedData. The save and open tests
 * run the window's file actions on a side thread and answer the JFileChooser and JOptionPane those
 * actions show, writing into the levels resource folder.
 */
package evtalix.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import evtalix.Controls;
import evtalix.LevelData;
import evtalix.Resources;
import evtalix.game.Game;
import evtalix.game.Tile;
import evtalix.game.TileData;

/**
 * Drives the editor of an EditorWindow with its own mouse and keyboard, stepping its update as its
 * thread would. The editor is 750x480, so its views are 355x220 and start at (10,10), (385,10),
 * (10,250) and (385,250).
 */
class EditorTest
{

	private static final Point[] VIEWS = {new Point(10, 10), new Point(385, 10), new Point(10, 250), new Point(385, 250)};

	private EditorWindow window;
	private Editor editor;

	@BeforeAll
	static void load()
	{
		Resources.load();
	}

	@BeforeEach
	void open()
	{
		window = new EditorWindow();
		editor = (Editor)window.getContentPane().getComponent(0);
		// Sized by hand to the 750x480 that VIEWS is worked out for.
		editor.setSize(750, 480);
		run(1);
	}

	private void run(int steps)
	{
		for (int i = 0; i < steps; i++)
			editor.update(10);
	}

	/** Sends a mouse event at a point of a view, given in view pixels, and steps once. */
	private void mouse(int id, int button, int view, int x, int y)
	{
		int modifiers = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		// View pixels become editor pixels by adding the view's origin: view 2 at (5, 110) is sent
		// as (15, 360).
		MouseEvent event = new MouseEvent(editor, id, 0, modifiers, VIEWS[view].x + x, VIEWS[view].y + y, 1, false, button);
		if (id == MouseEvent.MOUSE_PRESSED)
			editor.mouse.mousePressed(event);
		else if (id == MouseEvent.MOUSE_RELEASED)
			editor.mouse.mouseReleased(event);
		else
			editor.mouse.mouseDragged(event);
		run(1);
	}

	/** Clicks the cell (x, 1) of a view, while the views are still centred on the start tile. */
	private void click(int button, int view, int x)
	{
		// 177 and 110 are the middle of a 355x220 view showing the start x 48, so world x 0 sits
		// 48 to the left and 16 + 32 * x is the middle of column x: column 3 is pixel 241.
		mouse(MouseEvent.MOUSE_PRESSED, button, view, 177 - 48 + 16 + 32 * x, 110);
		mouse(MouseEvent.MOUSE_RELEASED, button, view, 177 - 48 + 16 + 32 * x, 110);
	}

	/**
	 * Tests pass a Tile type as the index, relying on the palette listing its buttons in type
	 * order.
	 */
	private void pick(int index)
	{
		((TileButton)Controls.find(window, TileButton.class).get(index)).doClick();
	}

	private void type(int code)
	{
		Controls.press(editor.keyboard, code);
		run(1);
		Controls.release(editor.keyboard, code);
		run(1);
	}

	private int type(int screen, int x)
	{
		return editor.level.screens[screen].getTile(x * Tile.WIDTH, Tile.HEIGHT).type();
	}

	@Test
	void opensOnTheTemplateWithThePaletteAndSaveAndLoad()
	{
		assertEquals(18, Controls.find(window, TileButton.class).size());
		assertTrue(Controls.find(window, Component.class).contains(window.saveButton));
		assertTrue(Controls.find(window, Component.class).contains(window.loadButton));
		assertEquals(Tile.START, ((TileData)editor.level.sharedData.get(1, 1)).type);
		for (int s = 0; s < 4; s++)
			assertEquals(48, editor.level.screens[s].getPlayer().getX(), 0.01);
	}

	@Test
	void paintsForAllScreensOrWithShiftForOneAndRevertsTheSame()
	{
		pick(Tile.WALL);
		click(MouseEvent.BUTTON1, 0, 3);
		// The press paints column 2 and the drag and release column 4; column 3 came from the
		// click in view 0, yet with Shift up all three reach every screen.
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 2, 177 - 48 + 16 + 32 * 2, 110);
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, 2, 177 - 48 + 16 + 32 * 4, 110);
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 2, 177 - 48 + 16 + 32 * 4, 110);
		for (int s = 0; s < 4; s++)
		{
			assertEquals(Tile.WALL, type(s, 2));
			assertEquals(Tile.WALL, type(s, 3));
			assertEquals(Tile.WALL, type(s, 4));
		}

		pick(Tile.TARGET);
		// With Shift held, painting and reverting act on the clicked view's screen only, and a
		// right-click puts back the shared tile beneath.
		Controls.press(editor.keyboard, KeyEvent.VK_SHIFT);
		click(MouseEvent.BUTTON1, 1, 3);
		assertEquals(Tile.TARGET, type(1, 3));
		assertEquals(Tile.WALL, type(0, 3));
		click(MouseEvent.BUTTON3, 1, 3);
		assertEquals(Tile.WALL, type(1, 3));
		Controls.release(editor.keyboard, KeyEvent.VK_SHIFT);

		// Without Shift a right-click clears the shared tile, leaving every screen blank there.
		click(MouseEvent.BUTTON3, 3, 3);
		for (int s = 0; s < 4; s++)
			assertEquals(Tile.BLANK, type(s, 3));
	}

	@Test
	void theMouseAtAViewsEdgeScrollsTheViewsWhilePaused()
	{
		// A pointer 5 pixels inside view 0's left edge scrolls the views during the 100 steps, so
		// the floor then painted at column 0 lands at a grid x below -3.
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.NOBUTTON, 0, 5, 110);
		run(100);
		pick(Tile.FLOOR);
		click(MouseEvent.BUTTON1, 0, 0);
		boolean farLeft = false;
		for (Iterator i = editor.level.sharedData.getKeys().iterator(); i.hasNext();)
			farLeft |= ((Point)i.next()).x < -3;
		assertTrue(farLeft);
	}

	@Test
	void playsAndPausesWithTheArrowKeysRestartsAndStopsOnADeath()
	{
		// The editor starts paused, so the player stays at x 48 until P.
		run(50);
		assertEquals(48, editor.level.screens[0].getPlayer().getX(), 0.01);
		type(KeyEvent.VK_P);
		run(20);
		assertTrue(editor.level.screens[0].getPlayer().getX() > 60);
		type(KeyEvent.VK_UP);
		run(5);
		assertTrue(editor.level.screens[1].getPlayer().getY() < 48);
		assertEquals(48, editor.level.screens[2].getPlayer().getY(), 0.01);

		type(KeyEvent.VK_ESCAPE);
		run(20);
		// Escape puts the players back at the start x 48 and keeps them there.
		assertEquals(48, editor.level.screens[0].getPlayer().getX(), 0.01);

		type(KeyEvent.VK_SPACE);
		run(400);
		assertTrue(editor.level.dead());
		// After the death the positions freeze: x is the same 20 steps later.
		float x = editor.level.screens[0].getPlayer().getX();
		run(20);
		assertEquals(x, editor.level.screens[0].getPlayer().getX());
		type(KeyEvent.VK_R);
		assertEquals(48, editor.level.screens[0].getPlayer().getX(), 0.01);
	}

	/** The first component of the type in a window that shows, or null. */
	private static Component showing(Class type)
	{
		for (Window w : Window.getWindows())
			if (w.isShowing() && !Controls.find(w, type).isEmpty())
				return (Component)Controls.find(w, type).get(0);
		return null;
	}

	/** Runs the action, and approves the file in the dialog that it opens; waits until the action ends or shows a message. */
	private static void choose(Runnable action, File file) throws Exception
	{
		// Save and open run on their own thread because they wait on the chooser, which this
		// thread must find and approve.
		Thread thread = new Thread(action);
		thread.start();
		for (int i = 0; i < 100 && showing(JFileChooser.class) == null; i++)
			Thread.sleep(50);
		// The chooser lists its folder in the background, which can reset the selection; let it finish.
		Thread.sleep(500);
		final JFileChooser dialog = (JFileChooser)showing(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			dialog.setSelectedFile(file);
			dialog.approveSelection();
		});
		for (int i = 0; i < 100 && thread.isAlive() && showing(JOptionPane.class) == null; i++)
			Thread.sleep(50);
	}

	@Test
	void aSaveThatFailsSaysSo() throws Exception
	{
		// The save is expected to fail on this path and say so in a JOptionPane; its window is
		// disposed so later searches do not find it.
		choose(window::save, new File(EditorWindow.class.getResource("/levels/").getPath(), "missing/editor-test.txt"));
		JOptionPane message = (JOptionPane)showing(JOptionPane.class);
		assertNotNull(message);
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(message).dispose());
	}

	@Test
	void savesALevelThatLoadsBackAndPlaysInTheGame() throws Exception
	{
		pick(Tile.TARGET);
		click(MouseEvent.BUTTON1, 0, 4);
		Controls.press(editor.keyboard, KeyEvent.VK_SHIFT);
		// Shift makes the target at column 3 screen 2's own, so the saved file has to keep
		// per-screen tiles apart from shared ones.
		click(MouseEvent.BUTTON1, 2, 3);
		Controls.release(editor.keyboard, KeyEvent.VK_SHIFT);

		File file = new File(EditorWindow.class.getResource("/levels/").getPath(), "editor-test.txt");
		try {
			choose(window::save, file);
			assertTrue(file.exists());

			// The shared target is cleared first so that only open can bring it back.
			click(MouseEvent.BUTTON3, 0, 4);
			assertEquals(Tile.BLANK, type(0, 4));
			choose(window::open, file);
			for (int s = 0; s < 4; s++)
				assertEquals(Tile.TARGET, type(s, 4));
			assertEquals(Tile.TARGET, type(2, 3));
			assertEquals(Tile.BLANK, type(0, 3));

			// The same name as the saved file, so the Game plays the level just written; two
			// seconds of play must complete it.
			LevelData data = new LevelData("editor-test ; Saved ; 1");
			Game game = new Game(data);
			for (int i = 0; i < 200; i++)
				game.update(10);
			assertTrue(data.isCompleted());
		} finally {
			file.delete();
		}
	}

}
