/*
 * Main menu with a scrollable level list, a panel showing the selected level's statistics, a play
 * button and buttons to the settings and credits screens; ESCAPE exits the program. It starts each
 * level as a new Game and listens for that game's end. It then either chains straight into the
 * next level or becomes the current screen again. The settings and credits screens are built once
 * here and reused, and the credits screen switches back to this same instance.
 */
package evtalix;

import framework.GameEndEvent;
import framework.GameEndListener;
import framework.gui.ImageButton;
import framework.gui.MainWindow;
import framework.gui.MenuScreen;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import evtalix.game.Game;

public class SelectScreen extends MenuScreen implements GameEndListener
{

	private final MainWindow main;
	private LevelDataPanel levelDataPanel;
	private LevelList levels;
	private JButton playButton;

	public SelectScreen(MainWindow main)
	{
		super(Main.WIDTH, Main.HEIGHT);
		this.main = main;

		Action quitAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e)
			{
				try {
					System.exit(0);
				} catch (Exception ex) {}
			}
		};

		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
			"ESCAPE"), "quit");
		getActionMap().put("quit", quitAction);

		setBackgroundImage(Resources.getImage("menu-bg"));

		levelDataPanel = new LevelDataPanel();
		add(levelDataPanel, new Rectangle(400, 120, 250, 200));

		levels = new LevelList(this, levelDataPanel);
		add(levels.createScrollPane(), new Rectangle(100, 120, 200, 300));

		add(new JLabel(new ImageIcon(Resources.getText("evtalix"))), new Point(160, 20));

		playButton = new ImageButton(Resources.getText("play"),
			Resources.getText("play_over"));
		// The list handles the click itself and plays its selected row.
		playButton.addActionListener(levels);
		add(playButton, new Point(475, 330));

		final SettingsScreen settingsScreen = new SettingsScreen(this);
		Action settingsAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e)
				{Main.setScreen(settingsScreen);}
		};

		final CreditsScreen creditsScreen = new CreditsScreen(this);
		Action creditsAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e)
				{Main.setScreen(creditsScreen);}
		};

		// Buttons stack up from the bottom-right corner with a 10-pixel margin. Credits sits with
		// its bottom-right corner at (740, 480), then y moves up by 10 + 35 + the credits button
		// height before settings is placed.
		final int s = 10;
		int x = Main.WIDTH - s;
		int y = Main.HEIGHT;

		JButton credits = new ImageButton(Resources.getText("credits"),
			Resources.getText("credits_over"));
		credits.setAction(creditsAction);
		Dimension ps = credits.getPreferredSize();
		add(credits, new Point(x - ps.width, y - ps.height));

		y -= s + (35 + credits.getHeight());

		JButton settings = new ImageButton(Resources.getText("settings"),
			Resources.getText("settings_over"));
		settings.setAction(settingsAction);
		ps = settings.getPreferredSize();
		add(settings, new Point(x - ps.width, y - ps.height));

		validate();
		repaint();
	}

	public void addNotify()
	{
		// Called when SelectScreen is set visible and when
		// it is reset visible after a game (as the same
		// screen object is reused when returning from a game).
		// The focus requests need the peer that super.addNotify makes.
		super.addNotify();
		requestFocusInWindow();
		// Making play the root pane's default button lets Enter start the selected level while
		// this screen is shown.
		getRootPane().setDefaultButton(playButton);
		levels.requestFocusInWindow();
	}

	public void removeNotify()
	{
		// The root pane is shared with other screens, so the default button is cleared before a
		// game or another menu replaces this one.
		getRootPane().setDefaultButton(null);
		super.removeNotify();
	}

	public void startLevel(LevelData level)
	{
		// A new Game is made for each run, and this screen registers to hear when it ends.
		Game game = new Game(level);
		game.addGameEndListener(this);
		main.setScreen(game);
	}

	public void gameEnded(GameEndEvent e)
	{
		// A "next" property chains straight into the following level without showing this screen.
		// On the last level selectNext leaves the selection unchanged, so the same level starts
		// again.
		if (e.getProperty("next") != null)
		{
			levels.selectNext();
			levels.play();
		} else
		{
			main.setScreen(this);
			requestFocusInWindow();
			// Redisplays the statistics that the finished game may have changed.
			levelDataPanel.refresh();
		}
	}

}
