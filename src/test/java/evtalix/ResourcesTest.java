/*
 * Captures System.err while Resources.load runs, restoring it even if loading throws, and expects
 * nothing written there; a named animation and the image for Tile.MAX_VALUE must then be non-null.
 */
package evtalix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import evtalix.game.Tile;

class ResourcesTest
{

	@Test
	void loadsEveryImageAnimationAndSoundWithoutAWarning()
	{
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			Resources.load();
		} finally {
			System.setErr(old);
		}
		assertEquals("", err.toString());
		assertNotNull(Resources.createAnimation("crumbling floor crumbles"));
		assertNotNull(Resources.getTileImage(Tile.MAX_VALUE));
	}

}
