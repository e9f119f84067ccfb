package app.battle;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Rich text wrapped to a width. Markup: "/m" breaks the line, "/#RRGGBB" sets the colour, "/r"
 * returns to the colour the text is drawn with and "/c" centres the line in the width. A link is
 * "/l" and its numbers, comma-separated and ended by ';', then its text and "/e"; it is drawn in
 * the link colour, and the selected link's numbers and text can be read.
 */
public class TextBlock {
    /** Per line, the segments: a String, or an Integer colour (-1 for the draw colour). */
    private final Vector lines = new Vector();
    /** The width wrapped to, and the widest line. */
    private int width;
    private int textWidth;
    /** The links: their numbers (int[]) and their texts; and the selected one. */
    private final Vector linkData = new Vector();
    private final Vector linkTexts = new Vector();
    private int selectedLink;

    private TextBlock() {
    }

    /** Wraps text to width pixels of the font. */
    public static TextBlock create(String text, Font font, int width) {
        TextBlock block = new TextBlock();
        block.width = width;
        Vector line = new Vector();
        block.lines.addElement(line);
        int lineWidth = 0;
        StringBuffer run = new StringBuffer();
        StringBuffer link = null;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '/' && i + 1 < text.length()) {
                char tag = text.charAt(i + 1);
                if (tag == 'm' || tag == 'r' || tag == 'c' || tag == 'e' || (tag == 'l' && text.indexOf(';', i) > 0)
                        || (tag == '#' && i + 8 <= text.length())) {
                    if (run.length() > 0) {
                        line.addElement(run.toString());
                        run.setLength(0);
                    }
                    if (tag == 'm') {
                        Integer colour = lastColour(line);
                        line = new Vector();
                        block.lines.addElement(line);
                        if (colour != null) {
                            line.addElement(colour);
                        }
                        lineWidth = 0;
                        i += 2;
                    } else if (tag == 'r') {
                        line.addElement(new Integer(-1));
                        i += 2;
                    } else if (tag == 'c') {
                        line.insertElementAt(Boolean.TRUE, 0);
                        i += 2;
                    } else if (tag == 'l') {
                        int end = text.indexOf(';', i);
                        Vector numbers = new Vector();
                        int from = i + 2;
                        while (from < end) {
                            int comma = text.indexOf(',', from);
                            int to = comma < 0 || comma > end ? end : comma;
                            numbers.addElement(Integer.valueOf(text.substring(from, to).trim()));
                            from = to + 1;
                        }
                        int[] data = new int[numbers.size()];
                        for (int k = 0; k < data.length; k++) {
                            data[k] = ((Integer) numbers.elementAt(k)).intValue();
                        }
                        block.linkData.addElement(data);
                        link = new StringBuffer();
                        line.addElement(new Integer(LINK_COLOR));
                        i = end + 1;
                    } else if (tag == 'e') {
                        if (link != null) {
                            block.linkTexts.addElement(link.toString());
                            link = null;
                        }
                        line.addElement(new Integer(-1));
                        i += 2;
                    } else {
                        line.addElement(new Integer(Integer.parseInt(text.substring(i + 2, i + 8), 16)));
                        i += 8;
                    }
                    continue;
                }
            }
            int w = font.charWidth(c);
            if (lineWidth + w > width && lineWidth > 0) {
                if (run.length() > 0) {
                    line.addElement(run.toString());
                    run.setLength(0);
                }
                Integer colour = lastColour(line);
                line = new Vector();
                block.lines.addElement(line);
                if (colour != null) {
                    line.addElement(colour);
                }
                lineWidth = 0;
            }
            run.append(c);
            if (link != null) {
                link.append(c);
            }
            lineWidth += w;
            block.textWidth = Math.max(block.textWidth, lineWidth);
            i++;
        }
        if (run.length() > 0) {
            line.addElement(run.toString());
        }
        if (link != null) {
            block.linkTexts.addElement(link.toString());
        }
        return block;
    }

    private static Integer lastColour(Vector line) {
        for (int i = line.size() - 1; i >= 0; i--) {
            if (line.elementAt(i) instanceof Integer) {
                return (Integer) line.elementAt(i);
            }
        }
        return null;
    }

    /** Marks text to be drawn in the colour 0xRRGGBB. */
    public static String colorize(int color, String text) {
        String hex = Integer.toHexString(0x1000000 | (color & 0xFFFFFF)).substring(1);
        return "/#" + hex + text + "/r";
    }

    public int getLineCount() {
        return lines.size();
    }

    /** The colour links are drawn in. */
    private static final int LINK_COLOR = 0x66CCFF;

    /** The selected link's number in the text, or -1 if it has no link. */
    public int getLinkIndex() {
        return linkData.size() > 0 ? selectedLink : -1;
    }

    /** The selected link's numbers, or null. */
    public int[] getLinkData() {
        return linkData.size() > 0 ? (int[]) linkData.elementAt(selectedLink) : null;
    }

    public String getLinkText() {
        return linkTexts.size() > 0 ? (String) linkTexts.elementAt(selectedLink) : null;
    }

    /** Selects the next link, after the last the first again. */
    public void scrollStep() {
        if (linkData.size() > 0) {
            selectedLink = (selectedLink + 1) % linkData.size();
        }
    }

    /** Selects the first link again. */
    public void stopScroll() {
        selectedLink = 0;
    }

    /** The widest line's width in pixels. */
    public int getWidth() {
        return textWidth;
    }

    /**
     * Draws every line from (x, y) down, lineHeight apart, in colour unless marked otherwise, and
     * returns the y below the last line.
     */
    public int draw(Graphics g, int x, int y, int lineHeight, int color) {
        return draw(g, x, y, 0, lines.size(), lineHeight, color);
    }

    /** Draws count lines from line start on, and returns the y below the last one drawn. */
    public int draw(Graphics g, int x, int y, int start, int count, int lineHeight, int color) {
        for (int i = start; i < lines.size() && i < start + count; i++) {
            drawLine(g, (Vector) lines.elementAt(i), x, y, color);
            y += lineHeight;
        }
        return y;
    }

    /** Draws line index alone at (x, y). */
    public void drawLine(Graphics g, int index, int x, int y, int color) {
        drawLine(g, (Vector) lines.elementAt(index), x, y, color);
    }

    private void drawLine(Graphics g, Vector line, int x, int y, int color) {
        g.setColor(color);
        Font font = g.getFont();
        if (line.size() > 0 && line.elementAt(0) == Boolean.TRUE) {
            int w = 0;
            for (int i = 1; i < line.size(); i++) {
                if (line.elementAt(i) instanceof String) {
                    w += font.stringWidth((String) line.elementAt(i));
                }
            }
            x += (width - w) / 2;
        }
        for (int i = 0; i < line.size(); i++) {
            Object part = line.elementAt(i);
            if (part == Boolean.TRUE) {
                continue;
            } else if (part instanceof Integer) {
                int c = ((Integer) part).intValue();
                g.setColor(c < 0 ? color : c);
            } else {
                String s = (String) part;
                g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
                x += font.stringWidth(s);
            }
        }
    }

    /** The three marks a record's flag bits 16, 32 and 64 put before its title, in that order. */
    public static String leadMarker() {
        return colorize(0xFFCC00, "*");
    }

    public static String accentMarker() {
        return colorize(0x33CCFF, "+");
    }

    public static String noticeMarker() {
        return colorize(0xFF3333, "!");
    }

    /** The colour marks of the three money units (primary gold, secondary silver, tertiary copper). */
    public static String primaryUnit() {
        return "/#FFCC00";
    }

    public static String secondaryUnit() {
        return "/#C8C8D0";
    }

    public static String tertiaryUnit() {
        return "/#D08040";
    }

    /** The mark that returns to the colour the text is drawn with. */
    public static String resetColor() {
        return "/r";
    }

    /** The gold's unit label in its colour (the price of gems is paid in gold). */
    public static String getPlayerName() {
        return colorize(0xFFCC00, Strings.primaryUnitLabel);
    }

    /** The gems' unit label in its colour. */
    public static String getPlayerId() {
        return colorize(0x66CCFF, Strings.gemLabel);
    }

    /** A slot's item for a stat list: its number in the list, then its name in its quality's colour. */
    public static String formatItem(EffectSource item, int number) {
        return number + "." + colorize(Colors.getColor(item.describer.quality), item.getName());
    }

    /** The unit put after an amount in a short stat line. */
    public static String getSuffix() {
        return Strings.amountSuffix;
    }
}
