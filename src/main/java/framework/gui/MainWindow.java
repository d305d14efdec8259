package framework.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The game's window. It shows one screen at a time and keeps the game's saved data.
 */
public class MainWindow extends JFrame
{

	private static MainWindow window;
	private static final Preferences data = Preferences.userNodeForPackage(MainWindow.class);

	private final JPanel content = new JPanel(new BorderLayout());

	public MainWindow(String title)
	{
		super(title);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setContentPane(content);
	}

	/**
	 * Called once the window is shown, to set its first screen.
	 */
	public void init()
	{
	}

	public static void createWindow(MainWindow window, int width, int height, boolean resizable)
	{
		MainWindow.window = window;
		window.content.setPreferredSize(new Dimension(width, height));
		window.setResizable(resizable);
		window.pack();
		window.setLocationRelativeTo(null);
		window.setVisible(true);
		window.init();
	}

	/**
	 * Replaces the screen the window shows; the screen gives the focus to its own component. It
	 * may be called from any thread; the change is made on the event thread.
	 */
	public static void setScreen(final Component screen)
	{
		Runnable change = new Runnable() {
			public void run()
			{
				window.content.removeAll();
				window.content.add(screen, BorderLayout.CENTER);
				window.content.validate();
				window.content.repaint();
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			change.run();
		else
		{
			try {
				SwingUtilities.invokeAndWait(change);
			} catch (InterruptedException | InvocationTargetException e)
				{throw new RuntimeException(e);}
		}
	}

	public static int getData(String key, int defaultValue)
	{
		return data.getInt(key, defaultValue);
	}

	public static float getData(String key, float defaultValue)
	{
		return data.getFloat(key, defaultValue);
	}

	public static void saveData(String key, int value)
	{
		data.putInt(key, value);
	}

	public static void saveData(String key, float value)
	{
		data.putFloat(key, value);
	}

}
