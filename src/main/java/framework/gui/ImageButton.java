package framework.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JButton;

/**
 * A button shown as its image, and as its second image while the pointer is over it. It paints the
 * images itself, because setAction clears a JButton's icon.
 */
public class ImageButton extends JButton
{

	private final Image image;
	private final Image overImage;

	public ImageButton(Image image, Image overImage)
	{
		this.image = image;
		this.overImage = overImage;
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setRolloverEnabled(true);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(image.getWidth(null), image.getHeight(null));
	}

	public void paintComponent(Graphics g)
	{
		g.drawImage(getModel().isRollover() ? overImage : image, 0, 0, null);
	}

}
