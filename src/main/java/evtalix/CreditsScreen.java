/*
 * Shows a fixed credits page over the menu background and sends the player back to the select
 * screen it was given. The return button and the ESCAPE key share one Action, so both run the same
 * screen switch and focus request.
 */
package evtalix;

import framework.gui.ImageButton;
import framework.gui.MenuScreen;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

public class CreditsScreen extends MenuScreen
{

	private final SelectScreen selectScreen;
	private final JButton mainmenuButton;

	public CreditsScreen(SelectScreen selectScreen)
	{
		super(Main.WIDTH, Main.HEIGHT);

		this.selectScreen = selectScreen;

		Action mainmenuAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e)
			{
				// The focus request comes after setScreen, because a component can only take focus
				// once it is shown in the window.
				Main.setScreen(CreditsScreen.this.selectScreen);
				CreditsScreen.this.selectScreen.requestFocusInWindow();
			}
		};

		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(
			KeyStroke.getKeyStroke("ESCAPE"), "mainmenu");
		getActionMap().put("mainmenu", mainmenuAction);

		setBackgroundImage(Resources.getImage("menu-bg"));

		add(new JLabel(new ImageIcon(Resources.getText("evtalix"))), new Point(160, 20));
		add(new JLabel(new ImageIcon(Resources.getText("credits_screen"))), new Point(75, 100));

		mainmenuButton = new ImageButton(Resources.getText("mainmenu"),
			Resources.getText("mainmenu_over"));
		mainmenuButton.setAction(mainmenuAction);
		add(mainmenuButton, new Point(575, 435));

		validate();
		repaint();
	}

	public void addNotify()
	{
		super.addNotify();
	}

	public void removeNotify()
	{
		// The root pane outlives this screen, so any default button is cleared before the screen
		// is removed.
		getRootPane().setDefaultButton(null);

		super.removeNotify();
	}

}
