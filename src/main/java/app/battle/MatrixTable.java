/*
 * Reads a table of columns from a packet and formats them as text lines, each value passed through
 * StatFormatter, joined with the "/m" separator and colored by TextBlock.
 */
package app.battle;

public final class MatrixTable {
	private byte columns;
	private short[] widths;
	private byte[] kinds;
	private int[][] cells;

	/**
	 * A count of zero or less returns null and reads nothing more. Otherwise each column reads a
	 * short width and a kind byte, and the kind is also the number of ints read for that column's
	 * cells.
	 */
	public static MatrixTable read(Packet src) {
		MatrixTable result = null;
		byte count;
		if ((count = src.readByte()) > 0) {
			result = new MatrixTable();
			result.columns = count;
			result.widths = new short[count];
			result.kinds = new byte[count];
			result.cells = new int[count][];

			for (int i = 0; i < count; ++i) {
				result.widths[i] = src.readShort();
				byte kind;
				result.kinds[i] = kind = src.readByte();
				result.cells[i] = src.readInts(kind);
			}
		}

		return result;
	}

	public final byte getColumns() {
		return this.columns;
	}

	public final short[] getWidths() {
		return this.widths;
	}

	public final int[][] getCells() {
		return this.cells;
	}

	public final byte[] getKinds() {
		return this.kinds;
	}

	/**
	 * Starts with a header, then adds one line per column numbered from 2. Column 0 is shown as
	 * "(2" plus the separator text and its formatted value.
	 */
	public final String describe() {
		StringBuffer buf;
		(buf = new StringBuffer()).append("/m");
		buf.append(TextBlock.colorize(9472088, Strings.tableHeader));

		for (int i = 0; i < this.columns; ++i) {
			String value = StatFormatter.format(this.widths[i], this.cells[i]);
			buf.append("/m");
			buf.append(TextBlock.colorize(6974570, (new StringBuffer("(")).append(i + 2).append(Strings.tableSeparator).append(value).toString()));
		}

		return buf.toString();
	}

	/**
	 * The title is optional. Each value is indented two spaces and followed by "/m", so the result
	 * ends with a separator.
	 */
	public final String describeWrapped(String title, int titleColor, int dataColor) {
		StringBuffer buf = new StringBuffer();
		if (title != null) {
			buf.append(TextBlock.colorize(titleColor, title));
			buf.append("/m");
		}

		for (int i = 0; i < this.columns; ++i) {
			String value = StatFormatter.format(this.widths[i], this.cells[i]);
			buf.append(TextBlock.colorize(dataColor, new StringBuffer("  ").append(value).toString()));
			buf.append("/m");
		}

		return buf.toString();
	}

	/**
	 * Puts "/m" only between values, so one column yields no separator at all.
	 */
	public final String describeIndented(int dataColor) {
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < this.columns; ++i) {
			String value = StatFormatter.format(this.widths[i], this.cells[i]);
			if (i > 0) {
				buf.append("/m");
			}

			buf.append(TextBlock.colorize(dataColor, value));
		}

		return buf.toString();
	}

	/**
	 * Measures each formatted column by summing font character widths and returns the widest. For
	 * example, widths 40 and 55 give 55, and no columns give 0.
	 */
	public final int maxWidth() {
		int maxWidth = 0;

		for (int i = 0; i < this.columns; ++i) {
			String value = StatFormatter.format(this.widths[i], this.cells[i]);
			int width = 0;
			int len = value.length();

			for (int j = 0; j < len; ++j) {
				width += RandomUtil.font.charWidth(value.charAt(j));
			}

			maxWidth = Math.max(maxWidth, width);
		}

		return maxWidth;
	}
}
