package framework.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * A screen of fixed size that draws an image behind its children. A child added with a Point is
 * placed there at its preferred size; one added with a Rectangle gets those bounds.
 */
public class MenuScreen extends JPanel
{

	private Image backgroundImage;

	public MenuScreen(int width, int height)
	{
		super(null);
		setPreferredSize(new Dimension(width, height));
		// The screen passes the focus on to its children.
		setFocusable(false);
	}

	public void setBackgroundImage(Image image)
	{
		backgroundImage = image;
		repaint();
	}

	protected void addImpl(Component component, Object constraints, int index)
	{
		if (constraints instanceof Point)
			component.setBounds(new Rectangle((Point)constraints, component.getPreferredSize()));
		else if (constraints instanceof Rectangle)
			component.setBounds((Rectangle)constraints);
		super.addImpl(component, null, index);
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.drawImage(backgroundImage, 0, 0, null);
	}

}
