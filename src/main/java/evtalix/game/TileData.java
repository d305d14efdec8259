/*
 * Holds one map tile's numeric type, ladder flag and extra string arguments, parsed from tokens
 * and written back in that same order. Parsing splits on whitespace, colon, semicolon or comma;
 * toString joins with colon or tab, so its output parses again.
 */
package evtalix.game;

public class TileData
{

	public int type;
	public boolean ladder;
	public String[] args;

	public static TileData create(String tiledata)
	{
		// Example: "3:l:a,b" splits to [3, l, a, b], giving type 3, ladder true and args [a, b].
		return create(tiledata.split("\\s|:|;|,"));
	}

	public static TileData create(String[] tiledata)
	{
		TileData td = new TileData();

		try
		{
			td.type = Integer.parseInt(tiledata[0]);
		} catch (Exception ex)
		{
			// A first token that is not a number is mapped by name, and unknown names become
			// Tile.BLANK.
			td.type = lookup(tiledata[0]);
		}

		if (tiledata.length > 1)
		{
			int pos = 1;

			if (tiledata[1].equals("l"))
			{
				pos++;
				td.ladder = true;
			}

			// With only a type token, args stays null; a lone "l" after it leaves an empty array.
			td.args = new String[tiledata.length - pos];
			System.arraycopy(tiledata, pos, td.args, 0, td.args.length);
		}

		return td;
	}

	public static TileData create(int type)
	{
		return new TileData(type);
	}

	public static TileData create(int type, String[] args)
	{
		return new TileData(type, args);
	}

	public static int lookup(String type)
	{
		if (type.equals("Player"))
		{
			return Tile.START;
		}
		else if (type.equals("LadderMid"))
		{
			return Tile.LADDER;
		}
		else if (type.equals("Door"))
		{
			return Tile.DOOR_CLOSED;
		}
		else if (type.equals("Switch"))
		{
			return Tile.SWITCH;
		}

		return Tile.BLANK;
	}

	private TileData()
	{
	}

	public TileData(TileData td)
	{
		this.type = td.type;
		this.ladder = td.ladder;
		// An empty args array in the source becomes null in the copy.
		if (td.args != null && td.args.length > 0)
		{
			this.args = new String[td.args.length];
			System.arraycopy(td.args, 0, this.args, 0, this.args.length);
		}
	}

	private TileData(int type)
	{
		this.type = type;
	}

	private TileData(int type, String[] args)
	{
		this.type = type;
		this.args = args;
	}

	public String toString()
	{
		return toString(false);
	}

	public String toString(boolean tabs)
	{
		String tiledata = String.valueOf(type);

		String sep = tabs ? "\t" : ":";

		if (ladder)
			tiledata += (sep + "l");

		if (args != null)
			for (int i = 0; i < args.length; i++)
				tiledata += (sep + args[i]);

		return tiledata;
	}

	public static String toString(Object wrapped, boolean tabs)
	{
		if (wrapped instanceof TileData)
			return ((TileData) wrapped).toString(tabs);

		// Anything that is not a TileData, including null, is written as type 0.
		return "0";
	}

}
