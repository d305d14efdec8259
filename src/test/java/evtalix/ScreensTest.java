/*
 * Starts the real game once for the whole class and drives its screens from the test thread,
 * making Swing changes through invokeAndWait and polling with waitUntil for what the game's own
 * thread does. main and select are shared by every test, so each test has to end with the select
 * screen shown and set any selection it relies on itself.
 */
package evtalix;

import static org.junit.jupiter.api.Assertions.*;

import framework.KeyboardState;
import framework.gui.ImageButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.List;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evtalix.game.Game;
import evtalix.game.Level;
import evtalix.game.Player;

/**
 * Starts the game as Main.main does and goes through its screens.
 */
class ScreensTest
{

	private static Main main;
	private static SelectScreen select;

	@BeforeAll
	static void start()
	{
		// Main.main hands back no window, so it is found among the open frames; the first screen
		// shown is taken as the select screen.
		Main.main(new String[0]);
		for (Frame frame : Frame.getFrames())
			if (frame instanceof Main)
				main = (Main)frame;
		select = (SelectScreen)shown();
	}

	/** The screen the window shows, or null while the game thread swaps screens. */
	private static Component shown()
	{
		Component[] screens = main.getContentPane().getComponents();
		return screens.length == 0 ? null : screens[0];
	}

	private static void onEdt(Runnable r) throws Exception
	{
		// invokeAndWait returns only after the change has run on the event thread, so the asserts
		// that follow see its result.
		SwingUtilities.invokeAndWait(r);
	}

	/** Presses and releases a key on the component, as the window hands it on. */
	private static void key(Component c, int code) throws Exception
	{
		onEdt(() -> {
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** Play, settings and credits, from the top. */
	private static ImageButton button(int index)
	{
		List buttons = Controls.find(select, ImageButton.class);
		// Controls.find returns the buttons in container order; sorting by y makes the index
		// follow their places on screen.
		buttons.sort(Comparator.comparingInt(b -> ((Component)b).getY()));
		return (ImageButton)buttons.get(index);
	}

	private static LevelList list()
	{
		return (LevelList)Controls.find(select, LevelList.class).get(0);
	}

	private static LevelDataPanel panel()
	{
		return (LevelDataPanel)Controls.find(select, LevelDataPanel.class).get(0);
	}

	@Test
	void startsOnTheSelectScreenWhereDownMovesTheSelection() throws Exception
	{
		assertEquals(new Dimension(Main.WIDTH, Main.HEIGHT), main.getContentPane().getSize());
		LevelList list = list();
		assertEquals(3, list.getModel().getSize());
		assertEquals("The Switch", list.getLevelData(2).getName());
		// Focus moves asynchronously, so the key is only sent once the list owns it.
		waitUntil(list::isFocusOwner);
		onEdt(() -> list.setSelectedIndex(0));
		assertEquals("First Steps", panel().name.getText());
		key(list, KeyEvent.VK_DOWN);
		assertEquals(1, list.getSelectedIndex());
		assertEquals("Two by Two", panel().name.getText());
		assertEquals("Difficulty: 2/5", panel().difficulty.getText());
	}

	@Test
	void statisticsOfAPlayedLevelShowWhenTheSelectScreenComesBack() throws Exception
	{
		LevelList list = list();
		onEdt(() -> list.setSelectedIndex(2));
		int attempts = list.getLevelData().attempts;

		key(list, KeyEvent.VK_ENTER);
		Game game = (Game)shown();
		// The game runs on its own thread here, so only the press is sent and the test waits for
		// the select screen.
		Controls.press(game.keyboard, KeyEvent.VK_ESCAPE);
		waitUntil(() -> shown() == select);
		waitUntil(list::isFocusOwner);
		assertEquals("Attempts: " + (attempts + 1), panel().attempts.getText());
		assertEquals(attempts + 1, new LevelData("3 ; The Switch ; 3").attempts);
	}

	private static void waitUntil(java.util.function.BooleanSupplier shows) throws Exception
	{
		// Polls every 50 ms for up to 100 tries, five seconds, then asserts, so a condition never
		// met fails the test.
		for (int i = 0; i < 100 && !shows.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(shows.getAsBoolean());
	}

	@Test
	void skippingALevelStartsTheNextOneStraightFromTheSelectScreen() throws Exception
	{
		LevelList list = list();
		onEdt(() -> list.setSelectedIndex(0));
		onEdt(() -> button(0).doClick());
		Game first = (Game)shown();
		Controls.press(first.keyboard, KeyEvent.VK_N);
		waitUntil(() -> shown() instanceof Game && shown() != first);
		// Skipping is expected to move the list's selection on to the level now started.
		assertEquals(1, list.getSelectedIndex());

		Controls.press(((Game)shown()).keyboard, KeyEvent.VK_ESCAPE);
		waitUntil(() -> shown() == select);
	}

	@Test
	void settingsSlidersSetHowTheNextLevelPlays() throws Exception
	{
		onEdt(() -> button(1).doClick());
		SettingsScreen settings = (SettingsScreen)shown();
		waitUntil(((ImageButton)Controls.find(settings, ImageButton.class).get(0))::isFocusOwner);
		List sliders = Controls.find(settings, JSlider.class);
		JSlider speed = (JSlider)sliders.get(0), distance = (JSlider)sliders.get(1), height = (JSlider)sliders.get(2);
		try {
			onEdt(() -> {
				speed.setValue(4);
				distance.setValue(3);
				height.setValue(4);
			});
			// Player.speed and jumpLengthInTiles are static, so the sliders change every Level
			// built after them, including the one below.
			assertEquals(2f, Player.speed);
			assertEquals(4f, Player.jumpLengthInTiles);

			KeyboardState keyboard = new KeyboardState();
			Level level = new Level(keyboard);
			Controls.press(keyboard, KeyEvent.VK_LEFT);
			// Left is held for 80 steps of a fresh Level, and the smallest y its screen-0 player
			// reaches is the top of its jump.
			float top = Float.MAX_VALUE;
			for (int i = 0; i < 80; i++)
			{
				keyboard.update();
				level.update(10);
				top = Math.min(top, level.screens[0].getPlayer().getY());
			}
			// Three tiles above the floor where it walked at y 48.
			assertEquals(48 - 96, top, 2f);
		} finally {
			// Restored in finally because the static Player settings would otherwise carry into
			// other tests.
			onEdt(() -> {
				speed.setValue(2);
				distance.setValue(1);
				height.setValue(1);
			});
		}
		key(speed, KeyEvent.VK_ENTER);
		assertSame(select, shown());
	}

	@Test
	void creditsGoBackOnEscapeAndOnMainMenu() throws Exception
	{
		onEdt(() -> button(2).doClick());
		CreditsScreen credits = (CreditsScreen)shown();
		ImageButton mainMenu = (ImageButton)Controls.find(credits, ImageButton.class).get(0);
		key(mainMenu, KeyEvent.VK_ESCAPE);
		assertSame(select, shown());

		// The button found on the first visit is clicked after credits are reopened, so it must
		// still lead back.
		onEdt(() -> button(2).doClick());
		onEdt(() -> mainMenu.doClick());
		assertSame(select, shown());
	}

}
