/*
 * Every constructor centres the label, both as a box-layout child and for its text, before any
 * font size is applied; LevelDataPanel overrides the box alignment afterwards. setFontSize derives
 * from the current font, so family and style stay the same. Painting turns anti-aliasing on and
 * then lets JLabel draw.
 */
package framework.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
* Text label with anti-aliased text and a simpler font setting function.
*/
public class TextLabel extends JLabel
{

	public TextLabel()
	{
		super();
		initDefaultSettings();
	}

	public TextLabel(String text)
	{
		super(text);
		initDefaultSettings();
	}

	public TextLabel(float size)
	{
		super();
		initDefaultSettings();
		setFontSize(size);
	}

	public TextLabel(String text, float size)
	{
		super(text);
		initDefaultSettings();
		setFontSize(size);
	}

	private void initDefaultSettings()
	{
		setAlignmentX(JLabel.CENTER_ALIGNMENT);
		setHorizontalAlignment(CENTER);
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
