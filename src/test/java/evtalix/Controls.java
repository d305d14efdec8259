package evtalix;

import framework.KeyboardState;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Feeds key events to a KeyboardState the way the component it listens to would, and finds the
 * components of a window.
 */
public class Controls
{

	private static final Canvas SOURCE = new Canvas();

	public static void press(KeyboardState keyboard, int... codes)
	{
		for (int code : codes)
			keyboard.keyPressed(new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	public static void release(KeyboardState keyboard, int... codes)
	{
		for (int code : codes)
			keyboard.keyReleased(new KeyEvent(SOURCE, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** Every component of the given type inside the container, at any depth. */
	public static List find(Container container, Class type)
	{
		List found = new ArrayList();
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c))
				found.add(c);
			if (c instanceof Container)
				found.addAll(find((Container)c, type));
		}
		return found;
	}

}
