/*
 * Button that draws its text with anti-aliasing on. Its constructors can set the action command,
 * add a listener and resize the font. setFontSize derives a new font from the current one, keeping
 * its family and style. The rendering hint is set before the superclass paints, so the text is
 * drawn with it.
 */
package framework.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;

public class TextButton extends CustomButton
{

	public TextButton(String text)
	{
		super(text);
	}

	public TextButton(String text, String command, ActionListener listener)
	{
		super(text);
		setActionCommand(command);
		addActionListener(listener);
	}

	public TextButton(String text, String command, ActionListener listener, float size)
	{
		super(text);
		setFontSize(size);
		setActionCommand(command);
		addActionListener(listener);
	}

	public void setFontSize(float size)
	{
		setFont(getFont().deriveFont(size));
	}

	public void paintComponent(Graphics g)
	{
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(g);
	}

}
