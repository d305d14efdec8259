package evtalix;

import framework.Animation;
import framework.Images;
import framework.SoundGroup;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;

/**
 * Static caches of images, text images and animations, keyed by name. load fills them, and the
 * getters return null for names that failed to load.
 */
public class Resources
{

	private static Image tiles[];

	private static HashMap images = new HashMap();
	private static HashMap textImages = new HashMap();
	private static HashMap animations = new HashMap();
	private static SoundGroup sounds = new SoundGroup();

	/** Retrieves URL to a resource (a file in the classpath). */
	public static URL getURL(String path) throws IOException
	{
		// The leading slash resolves the path from the classpath root, not from the evtalix
		// package.
		URL url = Resources.class.getResource("/" + path);
		if (url != null) return url;

		// Falls back to a path relative to the working directory. toURL does not check that the
		// file exists, so a missing file only shows up when the URL is opened.
		File file = new File(path);
		try {
			url = file.toURI().toURL();
		} catch (Exception ex) {}
		if (url == null) throw new IOException(path + " could not be found");
		return url;
	}

	/** Loads the resources needed at startup. */
	public static void load()
	{
		try {
			// Splits tiles.png into 32×32 frames. If it fails, tiles stays null and getTileImage
			// throws NullPointerException.
			tiles = Images.getFrames(getURL("images/tiles.png"), 32, 32);
		} catch (IOException e)
			{System.err.println("Warning: tiles image could not be found");}

		loadText("evtalix");
		loadText("congrats");
		loadText("oops");
		loadText("settings_instructions");
		loadText("credits_screen");
		// true also loads the name_over image, which the screens pass to ImageButton as its second
		// image.
		loadText("play", true);
		loadText("next", true);
		loadText("skip", true);
		loadText("mainmenu", true);
		loadText("tryagain", true);
		loadText("settings", true);
		loadText("credits", true);
		loadText("exit", true);

		loadImage("menu-bg");
		loadImage("bg");
		loadImage("overlay");
		loadImage("editor-cursor");
		loadImage("editor-cursor2");

		try {
			// This animation uses another getFrames overload and an extra false argument, so it
			// does not go through loadAnimation.
			animations.put("crumbling floor crumbles",
				new Animation(Images.getFrames(getURL("images/crumbling floor crumbles.png"), 8), 80, false));
		} catch (IOException | IllegalArgumentException e)
			{System.err.println("Warning: file images/crumbling floor crumbles.png could not be found");}

		loadAnimation("player-right", 100);
		loadAnimation("player-climb", 200);
		loadAnimation("player-jumping", 100);
		loadAnimation("player-falling", 100);

		loadSound("jump0");
		loadSound("jump1");
		loadSound("jump2");
		loadSound("jump3");
	}

	public static Image getTileImage(int index)
	{
		// index must fall within the frames cut from tiles.png.
		return tiles[index];
	}

	/** Loads an image from the images directory. */
	public static void loadImage(String name)
	{
		try {
			images.put(name, Images.getImage(getURL("images/" + name + ".png")));
		} catch (IOException e)
			{System.err.println("Warning: image " + name + ".png could not be found");}
	}

	/** Retrieves an image that has been loaded earlier with loadImage(String). */
	public static Image getImage(String name)
	{
		return (Image)images.get(name);
	}

	/** Loads an image to be used for a "text screen". That is, it is shown
	* in place of normal text in menus.
	*/
	public static void loadText(String name)
	{
		try {
			textImages.put(name, Images.getImage(getURL("images/text/" + name + ".png")));
		} catch (IOException e)
			{System.err.println("Warning: image for " + name + " could not be found");}
	}

	public static void loadText(String name, boolean hasOver)
	{
		loadText(name);
		if (hasOver) loadText(name + "_over");
	}

	/** Retrieves the image of a text screen. */
	public static Image getText(String name)
	{
		return (Image)textImages.get(name);
	}

	private static void loadAnimation(String name, int frameDelay)
	{
		String path = "images/" + name + ".png";
		try {
			// Either exception only prints a warning; the name stays unregistered, and
			// createAnimation returns null for it.
			animations.put(name, new Animation(Images.getFrames(getURL(path)), frameDelay));
		} catch (IOException | IllegalArgumentException e)
			{System.err.println("Warning: file " + path + " could not be found");}
	}

	/**
	* Creates and returns a copy of the animation registered under the name
	* given as argument, or null if there is none.
	*/
	public static Animation createAnimation(String name)
	{
		Animation a = (Animation)animations.get(name);
		if (a == null) return null;
		else return (Animation)a.clone();
	}

	/** Loads a sound from the sounds directory. */
	public static void loadSound(String filename)
	{
		try {
			sounds.loadSound(getURL("sounds/" + filename + ".wav"), filename);
		} catch (IOException e)
			{System.err.println("Warning: sound " + filename + ".wav could not be found");}
	}

	public static BufferedReader readFile(String path) throws IOException
	{
		// Decodes with the platform default charset.
		return new BufferedReader(new InputStreamReader(getURL(path).openStream()));
	}

}
