/*
 * Draws each level row as the level name with a 16-pixel icon showing whether the level has been
 * won, using one reused label for every cell. Each row paints a slice of the menu background image
 * aligned to the select screen, then the label's background colour on top. Unselected rows
 * therefore look like translucent panels over the screen image.
 */
package evtalix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import evtalix.game.Tile;

class LevelListRenderer extends JLabel implements ListCellRenderer
{

	/**
	 * Shared by every renderer. Unselected rows get a 1-pixel empty border so the text does not
	 * shift when the selected row's line border appears.
	 */
	private static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
	private static Border lineBorder = BorderFactory.createLineBorder(new Color(0x6382BF));

	private final Image bgImage;
	private final SelectScreen selectScreen;
	private final ImageIcon completedIcon;
	private final ImageIcon uncompletedIcon;

	public LevelListRenderer(SelectScreen selectScreen)
	{
		super();
		this.selectScreen = selectScreen;
		setOpaque(true);
		bgImage = Resources.getImage("menu-bg");
		// Completed levels show the START tile and all others the TARGET tile, each shrunk from
		// the 32-pixel tiles to 16 pixels.
		completedIcon = new ImageIcon(Resources.getTileImage(Tile.START).
			getScaledInstance(16, 16, Image.SCALE_SMOOTH));
		uncompletedIcon = new ImageIcon(Resources.getTileImage(Tile.TARGET).
			getScaledInstance(16, 16, Image.SCALE_SMOOTH));
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		LevelData data = (LevelData)value;

		setText(data.getName());

		if (data.isCompleted()) setIcon(completedIcon);
		else setIcon(uncompletedIcon);

		Color bg, fg;

		if (isSelected)
		{
			bg = new Color(0xB8CFE5);
			fg = Color.BLACK;

			setBorder(lineBorder);
		} else
		{
			bg = new Color(1f, 1f, 1f, 0.6f);
			fg = Color.BLACK;

			setBorder(emptyBorder);
		}

		setBackground(bg);
		setForeground(fg);

		// The same label is returned for every cell, so all of its state must be set again on each
		// call.
		return this;
	}

	public void paintComponent(Graphics g)
	{
		// This converts the cell's origin into select screen coordinates. Drawing the image at the
		// negated point makes its pixels line up with the screen's own background.
		Point p = SwingUtilities.convertPoint(this, 0, 0, selectScreen);
		g.drawImage(bgImage, -p.x, -p.y, null);
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		// The label is opaque, so super fills it with the background colour. The 0.6 alpha of
		// unselected rows leaves the image visible underneath.
		super.paintComponent(g);
	}

}
