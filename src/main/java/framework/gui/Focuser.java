package framework.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Gives its component the keyboard focus when the mouse is pressed on it.
 */
public class Focuser extends MouseAdapter
{

	private final Component component;

	public Focuser(Component component)
	{
		this.component = component;
	}

	public void mousePressed(MouseEvent e)
	{
		component.requestFocusInWindow();
	}

}
