/*
 * Entry point: opens a 750 by 480 window and loads all resources in the constructor, and init sets
 * the level select screen as the current screen.
 */
package evtalix;

import framework.gui.MainWindow;

/**
* Runs the game.
*/
public class Main extends MainWindow
{

	public static final int WIDTH = 750;
	public static final int HEIGHT = 480;

	/* Creates a main window. */
	public Main()
	{
		super("Evtalix");

		Resources.load();
	}

	public void init()
	{
		setScreen(new SelectScreen(this));
	}

	public static void main(String[] args)
	{
		createWindow(new Main(), WIDTH, HEIGHT, false);
	}

}
