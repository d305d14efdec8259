/*
 * Runs a level-1 Game with no window: events go straight to its keyboard and mouse listeners, and
 * each step calls update(10) by hand. Every GameEndEvent lands in ends, and deaths, attempts and
 * wins are read from the LevelData the Game was built on. One test instead shows a bare framework
 * Game in a real frame and counts the threads that call its update.
 */
package evtalix;

import static org.junit.jupiter.api.Assertions.*;

import framework.GameEndEvent;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import evtalix.game.Game;

/**
 * Plays level 1 through the game's own keyboard, mouse and update, as its thread would.
 */
class GameTest
{

	private static final String LEVEL_1 = "1 ; First Steps ; 1";

	private LevelData data;
	private Game game;
	private final List ends = new ArrayList();

	@BeforeAll
	static void load()
	{
		Resources.load();
	}

	@BeforeEach
	void start()
	{
		data = new LevelData(LEVEL_1);
		game = new Game(data);
		game.addGameEndListener(ends::add);
	}

	/**
	 * Each step is 10 ms of game time, so run(600) plays six seconds.
	 */
	private void run(int steps)
	{
		for (int i = 0; i < steps; i++)
			game.update(10);
	}

	/**
	 * One update runs with the keys down and the next with them up, so the game sees a full press
	 * and release.
	 */
	private void type(int... codes)
	{
		Controls.press(game.keyboard, codes);
		run(1);
		Controls.release(game.keyboard, codes);
		run(1);
	}

	private void click(int x, int y)
	{
		game.mouse.mousePressed(new MouseEvent(game, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		run(1);
	}

	/**
	 * Fails unless exactly one end arrived since the last check; removing it lets the next check
	 * see only newer ends.
	 */
	private boolean endedWithNext()
	{
		assertEquals(1, ends.size());
		return ((GameEndEvent)ends.remove(0)).getProperty("next") != null;
	}

	@Test
	void leftAndRightTogetherJumpAllFourOverThePitToAWinThatIsSaved()
	{
		int wins = data.winCount;
		run(420);
		type(KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT);
		run(300);
		assertEquals(wins + 1, data.winCount);
		assertTrue(data.getBestTime() > 0f);

		// A new LevelData for the same line must read back the same figures, so the win was stored
		// and not only kept in this object.
		LevelData reloaded = new LevelData(LEVEL_1);
		assertEquals(data.attempts, reloaded.attempts);
		assertEquals(wins + 1, reloaded.winCount);
		assertEquals(data.getBestTime(), reloaded.getBestTime());

		type(KeyEvent.VK_SPACE);
		assertTrue(endedWithNext());
	}

	@Test
	void aDeathOffersTryAgainSkipAndMainMenu()
	{
		int deaths = data.deaths, attempts = data.attempts;
		run(600);
		assertEquals(deaths + 1, data.deaths);

		type(KeyEvent.VK_ENTER);
		assertEquals(attempts + 1, data.attempts);
		run(600);
		assertEquals(deaths + 2, data.deaths);
		// This click is expected to start another attempt without ending the game; the clicks at y
		// 320 and 400 end it, with and without "next".
		click(375, 240);
		assertEquals(attempts + 2, data.attempts);
		assertTrue(ends.isEmpty());

		run(600);
		click(375, 320);
		assertTrue(endedWithNext());
		click(375, 400);
		assertFalse(endedWithNext());
	}

	@Test
	void aGameMovedToAnotherPanelRunsOneLoop() throws Exception
	{
		Set loops = ConcurrentHashMap.newKeySet();
		framework.Game canvas = new framework.Game(100, 100) {
			public void update(int elapsed) {loops.add(Thread.currentThread());}
			public void draw(Graphics2D g) {}
		};
		JFrame frame = new JFrame();
		JPanel first = new JPanel(), second = new JPanel();
		SwingUtilities.invokeAndWait(() -> {
			frame.getContentPane().add(first, "North");
			frame.getContentPane().add(second, "South");
			first.add(canvas);
			frame.pack();
			frame.setVisible(true);
		});
		try {
			Thread.sleep(300);
			SwingUtilities.invokeAndWait(() -> {
				first.remove(canvas);
				second.add(canvas);
				frame.validate();
			});
			// Only updates after the clear count, so a loop still running for the first panel
			// would show up as a second thread.
			Thread.sleep(300);
			loops.clear();
			Thread.sleep(300);
			assertEquals(1, loops.size());
		} finally {
			frame.dispose();
		}
	}

	@Test
	void keysWhilePlaying()
	{
		int deaths = data.deaths, attempts = data.attempts;
		type(KeyEvent.VK_P);
		run(1000);
		assertEquals(deaths, data.deaths);
		type(KeyEvent.VK_P);
		run(600);
		assertEquals(deaths + 1, data.deaths);

		type(KeyEvent.VK_R);
		assertEquals(attempts + 1, data.attempts);
		// R may bring no end, or N would leave two in ends and fail the check.
		type(KeyEvent.VK_N);
		assertTrue(endedWithNext());
		type(KeyEvent.VK_ESCAPE);
		assertFalse(endedWithNext());
	}

}
