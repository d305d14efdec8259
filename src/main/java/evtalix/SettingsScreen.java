/*
 * Builds a settings menu whose three slider panels write straight into static fields on Player:
 * speed, jump length and jump height. Each Property panel keeps parallel lists indexed by slider
 * position. addValue grows the slider range as options are appended, and stateChanged maps the
 * position back to a float, picks the Player field by the panel title and refreshes the two
 * labels. Escape and the main menu button both return to the SelectScreen passed in. The button is
 * also the root pane's default button while this screen is attached.
 */
package evtalix;

import framework.gui.ImageButton;
import framework.gui.MenuScreen;
import framework.gui.TextLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evtalix.game.Player;

/**
 * A menu screen containing settings.
 */
public class SettingsScreen extends MenuScreen {
	private final SelectScreen selectScreen;
	private final JButton mainmenuButton;
	
	public SettingsScreen(SelectScreen selectScreen) {
		super(Main.WIDTH, Main.HEIGHT);
		this.selectScreen = selectScreen;

		// A single action is shared by the Escape binding and the button. Focus moves to the
		// select screen after the switch so that its own key bindings get the next keys.
		AbstractAction mainmenuAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				Main.setScreen(SettingsScreen.this.selectScreen);
				SettingsScreen.this.selectScreen.requestFocusInWindow();
			}
		};

		// WHEN_IN_FOCUSED_WINDOW lets Escape fire even while a slider or the button holds focus.
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "mainmenu");
		getActionMap().put("mainmenu", mainmenuAction);

		setBackgroundImage(Resources.getImage("menu-bg"));

		add(new JLabel(new ImageIcon(Resources.getText("evtalix"))), new Point(160, 20));
		add(new JLabel(new ImageIcon(Resources.getText("settings_instructions"))), new Point(0, 0));

		mainmenuButton = new ImageButton(Resources.getText("mainmenu"), Resources.getText("mainmenu_over"));
		mainmenuButton.setAction(mainmenuAction);
		add(mainmenuButton, new Point(575, 435));
		
		// Options must be added in the order they appear on the slider, because position i selects
		// the i-th value. The default flag moves the slider to the index just added; Speed's 1f is
		// the third option, so its slider starts at 2.
		Property speed = new Property("Speed");
		speed.addValue(0.5f, false, "Boring", "Half speed");
		speed.addValue(0.75f, false, "Slow", "0.75 times normal speed");
		speed.addValue(1f, true, "Normal", "");
		speed.addValue(1.5f, false, "Exciting", "1.5 times normal speed");
		speed.addValue(2f, false, "Ridiculous", "Double speed");

		Property distance = new Property("Jump Distance");
		distance.addValue(1.5f, false, "1.5 tiles", "Warning: some levels may be impossible under this setting.");
		distance.addValue(2f, true, "2 tiles (default)", "");
		distance.addValue(3f, false, "3 tiles", "Warning: some levels may be impossible under this setting.");
		distance.addValue(4f, false, "4 tiles", "Warning: some levels may be impossible under this setting.");
		
		Property height = new Property("Jump Height");
		height.addValue(1, false, "1 tile", "Warning: some levels may be impossible under this setting.");
		height.addValue(1.5f, true, "1.5 tiles (default)", "");
		height.addValue(2f, false, "2 tiles", "Warning: some levels may be impossible under this setting.");
		height.addValue(2.5f, false, "2.5 tiles",  "Warning: some levels may be impossible under this setting.");
		height.addValue(3, false, "3 tiles", "Warning: some levels may be impossible under this setting.");
		
		// The three panels sit side by side, each 220 wide, with 20-pixel gaps starting at x 25.
		add(speed, new Rectangle(25, 150, 220, 150));
		add(distance, new Rectangle(265, 150, 220, 150));
		add(height, new Rectangle(505, 150, 220, 150));
	}
	
	public void addNotify() {
		// The default button is registered only while this screen is attached, so Enter triggers
		// the main menu button only here. The focus request needs the peer that super.addNotify
		// makes.
		super.addNotify();
		getRootPane().setDefaultButton(mainmenuButton);
		mainmenuButton.requestFocusInWindow();
	}

	/**
	 * Clears the default button set in addNotify, so Enter stops triggering this screen's button
	 * once it is detached.
	 */
	public void removeNotify() {
		getRootPane().setDefaultButton(null);
		super.removeNotify();
	}

	/**
	 * A configurable property. The user can choose one value from a set of possible values.
	 */
	class Property extends JPanel implements ChangeListener {
		/**
		 * Compared in stateChanged to choose which Player field a position writes.
		 */
		private final String title;
		private final JSlider slider;
		private final JLabel valueName = new TextLabel(16f);
		private final JLabel explanation = new TextLabel(12f);
		/**
		 * These three lists are parallel: one index gives an option's Float value, its name and
		 * its explanation.
		 */
		private final ArrayList values = new ArrayList();
		private final ArrayList valueNames = new ArrayList();
		private final ArrayList explanations = new ArrayList();
		
		public Property(String title) {
			this.title = title;
			setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
			setBorder(new EmptyBorder(5, 10, 10, 10));

			valueName.setHorizontalAlignment(SwingConstants.LEADING);
			explanation.setHorizontalAlignment(SwingConstants.LEADING);
			
			setOpaque(false);
			add(new TextLabel(title, 20f));
			slider = new JSlider();
			slider.addChangeListener(this);
			slider.setSnapToTicks(true);
			slider.setPaintTicks(true);
			slider.setMajorTickSpacing(1);
			slider.setOpaque(false);
			add(Box.createRigidArea(new Dimension(0, 10)));
			add(slider);
			add(Box.createRigidArea(new Dimension(0, 10)));
			add(valueName);
			add(explanation);
		}
		
		/**
		 * The panel is not opaque, so super.paintComponent skips the background and this 60% white
		 * wash shows behind the children.
		 */
		public void paintComponent(Graphics g) {
			g.setColor(new Color(1.0f, 1.0f, 1.0f, 0.6f));
			g.fillRect(0, 0, getWidth(), getHeight());
			super.paintComponent(g);
		}
		
		/**
		 * Each call widens the slider to the new count. Each range change can notify stateChanged,
		 * which reads the list at the current position, so the value must be added before
		 * setMaximum. Building a panel therefore leaves its Player field at the default option.
		 */
		public void addValue(float value, boolean isDefault, String valueName, String explanation) {
			values.add(new Float(value));
			valueNames.add(valueName);
			explanations.add(explanation);
			slider.setMaximum(values.size() - 1);
			if (isDefault)
				slider.setValue(values.size() - 1);
		}

		/**
		 * A title that matches none of the three leaves Player untouched but still updates the
		 * labels. The html wrapper lets the JLabel wrap long warnings; an empty explanation yields
		 * an empty label.
		 */
		public void stateChanged(ChangeEvent e) {
			int selected = slider.getValue();
			float value = ((Float)values.get(selected)).floatValue();
			if (title.equals("Speed")) {
				Player.speed = value;
			} else if (title.equals("Jump Distance")) {
				Player.jumpLengthInTiles = value;
			} else if (title.equals("Jump Height")) {
				Player.jumpHeightInTiles = value;
			}
			valueName.setText((String)valueNames.get(selected));
			explanation.setText("<html>" + explanations.get(selected) + "</html>");
		}
	}
}
