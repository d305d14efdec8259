/*
 * Builds each Level from map text through a StringReader and advances it with step, which updates
 * the shared KeyboardState before each 10 ms level update. Rows of tile tokens give the shared
 * map; a "Screen n" section lists x, y and a tile for screen n - 1 alone, while "Screen shared"
 * reaches all four screens.
 */
package evtalix.game;

import static org.junit.jupiter.api.Assertions.*;

import framework.KeyboardState;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evtalix.Controls;
import evtalix.Resources;

/**
 * The rules the levels rest on: tile data, grids, level files and how a player moves.
 */
class RulesTest
{

	/**
	 * One keyboard serves every level a test builds, so a key left pressed would carry into the
	 * next.
	 */
	private final KeyboardState keyboard = new KeyboardState();

	@BeforeAll
	static void load()
	{
		Resources.load();
	}

	private Level level(String text) throws IOException
	{
		Level level = new Level(keyboard);
		level.load(new BufferedReader(new StringReader(text)));
		return level;
	}

	private void step(Level level, int steps)
	{
		for (int i = 0; i < steps; i++)
		{
			keyboard.update();
			level.update(10);
		}
	}

	private static Player player(Level level, int screen)
	{
		return level.screens[screen].getPlayer();
	}

	private static Tile tile(Level level, int screen, int x, int y)
	{
		return level.screens[screen].getTile(x * Tile.WIDTH, y * Tile.HEIGHT);
	}

	@Test
	void tileDataParsesIdsNamesLaddersAndArgumentsAndWritesThemBack()
	{
		TileData data = TileData.create("24:l:open:d1");
		assertEquals(24, data.type);
		assertTrue(data.ladder);
		assertEquals(Arrays.asList("open", "d1"), Arrays.asList(data.args));
		assertEquals("24:l:open:d1", data.toString());
		assertEquals("24:l:open:d1", TileData.create(data.toString(true)).toString());

		// Names map to the same type numbers, so Switch is 24 like the id parsed above.
		assertEquals(18, TileData.create("Player").type);
		assertEquals(19, TileData.create("LadderMid").type);
		assertEquals(26, TileData.create("Door:d1").type);
		assertEquals(24, TileData.create("Switch").type);
		assertEquals(0, TileData.create("Nothing").type);
		assertEquals("0", TileData.toString(null, true));
	}

	@Test
	void gridShowsItsParentUnlessItRemovesOrOverridesAnEntry()
	{
		Grid parent = new Grid();
		Grid child = new Grid(parent);
		parent.put(1, 1, "shared");
		parent.put(-2, 3, "far");
		assertEquals("shared", child.get(1, 1));

		child.put(1, 1, "own");
		assertEquals("own", child.get(1, 1));
		assertEquals("shared", parent.get(1, 1));

		child.remove(1, 1);
		// remove hides the parent's entry too and getContents leaves it out; revert drops the
		// child's own say so the parent shows again.
		assertNull(child.get(1, 1));
		assertEquals(Arrays.asList("far"), Arrays.asList(child.getContents().toArray()));
		child.revert(1, 1);
		assertEquals("shared", child.get(1, 1));

		parent.remove(-2, 3);
		assertFalse(parent.getKeys().contains(new java.awt.Point(-2, 3)));
		// Bounds still cover a removed key until resetBounds; after it they span from 0 to the
		// remaining (1, 1), so xMin is 0, not 1.
		assertEquals(-2, parent.xMin());
		parent.resetBounds();
		assertEquals(0, parent.xMin());
		assertEquals(1, parent.yMax());
	}

	@Test
	void levelFilesGiveScreensTheirOwnTilesAndPutLaddersOverTiles() throws IOException
	{
		// Screen 2 is screens[1]: type 19 over its floor at (1, 1) gives a floor with a ladder and
		// its (2, 1) is blank, while screen 0 and the shared data keep the plain floor.
		Level level = level("0 Player 0 0\n1:l 1 1 1\n\nScreen 2\n1 1 19\n2 1 0\n\nScreen shared\n3 1 LadderMid\n");
		for (int s = 0; s < 4; s++)
		{
			assertEquals(Tile.FLOOR, tile(level, s, 0, 1).type());
			assertTrue(tile(level, s, 0, 1).hasLadder());
			assertTrue(tile(level, s, 3, 1).hasLadder());
			assertTrue(tile(level, s, 3, 1).solid());
		}
		assertEquals(Tile.FLOOR, tile(level, 1, 1, 1).type());
		assertTrue(tile(level, 1, 1, 1).hasLadder());
		assertFalse(tile(level, 0, 1, 1).hasLadder());
		assertFalse(((TileData)level.sharedData.get(1, 1)).ladder);
		assertEquals(Tile.BLANK, tile(level, 1, 2, 1).type());
		assertEquals(Tile.FLOOR, tile(level, 0, 2, 1).type());
	}

	@Test
	void eachArrowMakesItsPairOfPlayersJump() throws IOException
	{
		int[][] pairs = {{KeyEvent.VK_LEFT, 0, 2}, {KeyEvent.VK_RIGHT, 1, 3},
			{KeyEvent.VK_UP, 0, 1}, {KeyEvent.VK_DOWN, 2, 3}};
		for (int[] pair : pairs)
		{
			Level level = level("0 0 0 0 0\n0 Player 0 0 0\n1 1 1 1 1\n");
			step(level, 2);
			Controls.press(keyboard, pair[0]);
			step(level, 10);
			Controls.release(keyboard, pair[0]);
			for (int s = 0; s < 4; s++)
				assertEquals(s == pair[1] || s == pair[2], player(level, s).getY() < 40, "key " + pair[0] + ", player " + s);
		}
	}

	@Test
	void playersTurnAtWallsAndDieFallingOffTheMap() throws IOException
	{
		// Walls of type 2 at columns 0 and 4 keep the player walking between x 40 and 120 for
		// three seconds without dying.
		Level level = level("0 0 0 0 0\n2 Player 0 0 2\n1 1 1 1 1\n");
		float min = Float.MAX_VALUE, max = 0;
		for (int i = 0; i < 300; i++)
		{
			step(level, 1);
			min = Math.min(min, player(level, 0).getX());
			max = Math.max(max, player(level, 0).getX());
		}
		assertEquals(40, min, 2);
		assertEquals(120, max, 2);
		assertFalse(level.dead());

		level = level("0 0 0\n0 Player 0\n1 1 0\n");
		step(level, 200);
		assertTrue(player(level, 0).dead());
		assertTrue(level.dead());
	}

	@Test
	void aPlayerClimbsALadderUpThroughAFloor() throws IOException
	{
		Level level = level("0 0 0 LadderMid 0 0\n0 0 0 1:l 1 1\n0 0 0 LadderMid 0 0\n0 Player 0 LadderMid 0 0\n1 1 1 1 1 1\n");
		step(level, 45);
		// Left makes screen 0's player jump; screen 1's gets no key and stays on the bottom row at
		// y over 100.
		Controls.press(keyboard, KeyEvent.VK_LEFT);
		step(level, 1);
		Controls.release(keyboard, KeyEvent.VK_LEFT);
		step(level, 150);
		Player climber = player(level, 0);
		// y 16 puts it on top of the row-1 floor, above where it started, and x over 128 to the
		// right of the ladder column.
		assertEquals(16, climber.getY(), 0.01);
		assertTrue(climber.getX() > 128);
		assertTrue(player(level, 1).getY() > 100);
	}

	@Test
	void aSwitchOnOneScreenOpensTheNamedDoorOnAll() throws IOException
	{
		String map = "0 0 0 0 0 0 0 0\n2 Player 0 0 Door:d1 0 0 2\n1 1 1 1 1 1 1 1\n";
		Level level = level(map);
		step(level, 150);
		// With no switch the closed door at column 4 stops the player short of x 130.
		assertTrue(player(level, 0).getX() < 130);
		assertEquals(Tile.DOOR_CLOSED, tile(level, 0, 4, 1).type());

		// The switch exists on screens[1] only, yet the door opens on all four screens and every
		// player passes it.
		level = level(map + "\nScreen 2\n2 1 Switch open d1\n");
		step(level, 150);
		for (int s = 0; s < 4; s++)
		{
			assertEquals(Tile.DOOR_OPEN, tile(level, s, 4, 1).type());
			assertTrue(player(level, s).getX() > 160);
		}
	}

	@Test
	void crumblingFloorBearsAPlayerOnceAndThenGives() throws IOException
	{
		Level level = level("0 0 0 0 0 0 0\n2 Player 0 0 0 0 2\n1 1 7 1 1 1 1\n");
		// Type 7 under column 2 is solid at first and bears the player once; on a later pass the
		// player falls through and dies.
		assertTrue(tile(level, 0, 2, 2).solid());
		step(level, 80);
		assertFalse(player(level, 0).dead());
		assertTrue(player(level, 0).getX() > 100);
		assertFalse(tile(level, 0, 2, 2).solid());
		step(level, 400);
		assertTrue(player(level, 0).dead());
	}

}
