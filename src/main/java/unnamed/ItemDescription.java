/*
 * Parses an item's description from a packet and turns it into one markup string for display. The
 * constructor reads fields in a fixed stream order: title, type and kind, then either a min/max
 * range (kind 0) or a single value. After those come parameter names, attribute and effect triples
 * of name, colour id and amount, and an optional note. buildDescription walks the same data in
 * that order, putting the "/m" separator before each entry after the title and colouring names
 * through TextBlock.colorize.
 */
package unnamed;

import app.battle.ActorRegistry;
import app.battle.Colors;
import app.battle.Packet;
import app.battle.Strings;
import app.battle.TextBlock;

public final class ItemDescription
{

	private String title;
	private byte   type;
	private byte   kind;
	private byte   effectCount;
	private String[] effectNames;
	private byte[]   effectIds;
	private byte[]   effectValues;
	private byte     attrCount;
	private String[] attrNames;
	private byte[]   attrIds;
	private byte[]   attrValues;
	private byte     paramCount;
	private String[] paramNames;
	private int      minValue;
	private int      maxValue;
	public int       value;
	private byte     hasNote;
	private String   note;

	public ItemDescription(Packet stream)
	{
		title = stream.readString();
		type  = stream.readByte();
		kind  = stream.readByte();

		// Only kind 0 items carry a range; for other kinds minValue and maxValue stay 0, so
		// buildDescription skips the range line, which tests maxValue > 0.
		if (kind == 0)
		{
			minValue = stream.readInt();
			maxValue = stream.readInt();
		}
		else
		{
			value = stream.readInt();
		}

		paramCount = stream.readByte();
		paramNames = stream.readStrings(paramCount);
		attrCount  = stream.readByte();
		attrNames  = new String[attrCount];
		attrIds    = new byte[attrCount];
		attrValues = new byte[attrCount];

		int i;
		for (i = 0; i < attrCount; i++)
		{
			attrNames[i]  = stream.readString();
			attrIds[i]    = stream.readByte();
			attrValues[i] = stream.readByte();
		}

		effectCount = stream.readByte();
		effectNames = new String[effectCount];
		effectIds   = new byte[effectCount];
		effectValues = new byte[effectCount];

		for (i = 0; i < effectCount; i++)
		{
			effectNames[i] = stream.readString();
			effectIds[i]   = stream.readByte();
			effectValues[i] = stream.readByte();
		}

		// The note string is in the stream only when this flag byte is exactly 1; any other value
		// leaves note null, and it is never appended.
		hasNote = stream.readByte();

		if (hasNote == 1)
		{
			note = stream.readString();
		}
	}

	public final String buildDescription(boolean showAll)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(Strings.itemHeader);

		// The type mark needs a positive value, type 1 and a player profile on side 1 all at once.
		// value is public, so a caller changing it also changes which marks and lines appear.
		if (value > 0 && type == 1 && ActorRegistry.getInstance().getPlayer()
				.getProfile().side == 1)
		{
			sb.append(Strings.itemTypeMark);
		}

		if (value > 0)
		{
			sb.append(Strings.itemValueMark);
		}

		sb.append(TextBlock.colorize(16315392, title));
		sb.append("?");

		if (maxValue > 0)
		{
			sb.append("/m");
			sb.append(Strings.rangeLabel)
				.append(minValue)
				.append("~")
				.append(maxValue);
		}

		if (value > 0)
		{
			sb.append("/m");
			sb.append(Strings.valueLabel).append(value);
		}

		for (int i = 0; i < paramCount; i++)
		{
			sb.append("/m");
			sb.append(Strings.paramPrefix).append(paramNames[i]);
		}

		for (int i = 0; i < attrCount; i++)
		{
			int col = Colors.getColor(attrIds[i]);
			sb.append("/m");
			sb.append(Strings.attrPrefix);
			sb.append(TextBlock.colorize(col, attrNames[i]));
			sb.append("*").append(attrValues[i]);
		}

		for (int i = 0; i < effectCount; i++)
		{
			int col = Colors.getColor(effectIds[i]);
			sb.append("/m");
			sb.append(Strings.effectPrefix);
			sb.append(TextBlock.colorize(col, effectNames[i]));
			sb.append("*").append(effectValues[i]);
		}

		if (showAll)
		{
			sb.append("/m");
			sb.append(Strings.effectPrefix);
			sb.append(TextBlock.colorize(16777215, Strings.extraLine));
		}

		if (hasNote == 1)
		{
			sb.append("/m").append(note);
		}

		return sb.toString();
	}
}
