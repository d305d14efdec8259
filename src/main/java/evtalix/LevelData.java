/*
 * Holds one level's entry from the index file plus its play statistics, which are read from and
 * written back to stored data under keys of the form levels.<id>.<stat>. LevelList builds one per
 * index line. create counts an attempt and builds the playable Level, and the game reports deaths
 * and wins back through the notify methods.
 */
package evtalix;

import java.io.IOException;

import evtalix.game.Game;
import evtalix.game.Level;

public class LevelData
{

	protected int attempts;
	protected int deaths;
	protected int winCount;
	protected float bestTime;
	protected int difficulty;

	protected final String id;
	protected final String name;

	protected boolean testing;

	/**
	 * Test mode: death and win notifications return without touching stored data.
	 */
	public LevelData()
	{
		testing = true;
		id = null;
		name = null;
	}

	public LevelData(String line)
	{
		// The split is on semicolons with surrounding spaces dropped, so "a ; Cave ; 3" gives id
		// a, name Cave and difficulty 3. A missing or non-numeric third field leaves difficulty at
		// 0.
		String[] s = line.split("\\s*;\\s*");
		id = s[0];
		if (s.length > 1)
			name = s[1];
		else
			name = id;

		try {
			difficulty = Integer.parseInt(s[2]);
		} catch (Exception e)
			{difficulty = 0;}

		attempts = Main.getData("levels." + id + ".attempts", 0);
		deaths = Main.getData("levels." + id + ".deaths", 0);
		winCount = Main.getData("levels." + id + ".wincount", 0);
		// -1 marks that no best time is recorded; winNotify treats any value up to 0 as none.
		bestTime = Main.getData("levels." + id + ".besttime", -1f);
	}

	public String getFile()
	{
		return "levels/" + id + ".txt";
	}

	public String getID()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}

	public float getBestTime()
	{
		return bestTime;
	}

	public boolean isCompleted()
	{
		return winCount > 0;
	}

	public void deathNotify(int dummy)
	{
		if (testing) return;
		++deaths;
		Main.saveData("levels." + id + ".deaths", deaths);
	}

	public void winNotify(int currentTime)
	{
		if (testing) return;
		++winCount;
		Main.saveData("levels." + id + ".wincount", winCount);
		// Integer division by 100 runs first, so the time is cut to tenths: 12345 becomes 123,
		// then 12.3.
		float time = currentTime / 100 / 10f;
		if (bestTime <= 0f || time < bestTime)
		{
			bestTime = time;
			Main.saveData("levels." + id + ".besttime", bestTime);
		}
	}

	public Level create(Game game) throws IOException
	{
		// The Level is built before attempts is incremented, so a load that throws is not counted
		// as an attempt.
		Level level = new Level(this, game.keyboard);
		++attempts;
		Main.saveData("levels." + id + ".attempts", attempts);
		return level;
	}

}
