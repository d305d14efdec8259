/*
 * Checks that MenuScreen reports its constructor size as its preferred size and places children
 * absolutely, either by point or by rectangle.
 */
package framework.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class MenuScreenTest
{

	@Test
	void placesAChildAtAPointAtItsPreferredSizeOrInARectangle()
	{
		MenuScreen screen = new MenuScreen(750, 480);
		assertEquals(new Dimension(750, 480), screen.getPreferredSize());

		JLabel atPoint = new JLabel("at a point");
		JLabel inRectangle = new JLabel("in a rectangle");
		screen.add(atPoint, new Point(160, 20));
		screen.add(inRectangle, new Rectangle(400, 120, 250, 200));
		// Sizing and validating the screen makes its layout manager position the children before
		// their bounds are read.
		screen.setSize(750, 480);
		screen.validate();

		assertEquals(new Rectangle(new Point(160, 20), atPoint.getPreferredSize()), atPoint.getBounds());
		assertEquals(new Rectangle(400, 120, 250, 200), inRectangle.getBounds());
	}

}
