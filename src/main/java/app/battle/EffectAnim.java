package app.battle;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An animation over one image: sequences of frames, each frame a list of image regions drawn at
 * offsets from the anchor. In its file one sequence is a line, its frames are separated by ';',
 * a frame's parts by ' ', and a part is "sx,sy,w,h,dx,dy" (the region of the image and where its
 * top left goes).
 */
public final class EffectAnim {
    /** frames[sequence][frame] holds six numbers a part. */
    public short[][][] frames;
    public Image image;

    /** Loads the animation file name.ani of the folder dir packed with the game. */
    public EffectAnim(String dir, String name) {
        this(AssetStore.fetch((byte) 0, dir + "/" + name + ".ani", false) == null ? new byte[0]
                : AssetStore.fetch((byte) 0, dir + "/" + name + ".ani", false).getBytes());
    }

    public EffectAnim(byte[] data) {
        Vector rows = SkillCatalog.rows(data, 1);
        this.frames = new short[rows.size()][][];
        for (int s = 0; s < this.frames.length; s++) {
            Vector frameTexts = split(((String[]) rows.elementAt(s))[0], ';');
            this.frames[s] = new short[frameTexts.size()][];
            for (int f = 0; f < this.frames[s].length; f++) {
                Vector parts = split((String) frameTexts.elementAt(f), ' ');
                short[] frame = new short[parts.size() * 6];
                for (int p = 0; p < parts.size(); p++) {
                    Vector values = split((String) parts.elementAt(p), ',');
                    for (int k = 0; k < 6 && k < values.size(); k++) {
                        frame[p * 6 + k] = Short.parseShort((String) values.elementAt(k));
                    }
                }
                this.frames[s][f] = frame;
            }
        }
    }

    private static Vector split(String text, char separator) {
        Vector out = new Vector();
        int from = 0;
        while (from <= text.length()) {
            int to = text.indexOf(separator, from);
            if (to < 0) {
                to = text.length();
            }
            String piece = text.substring(from, to).trim();
            if (piece.length() > 0) {
                out.addElement(piece);
            }
            from = to + 1;
        }
        return out;
    }

    /** Draws frame of sequence with the animation's own image; nothing while it has none. */
    public static void draw(Graphics g, EffectAnim anim, int sequence, int frame, int x, int y) {
        if (anim != null) {
            anim.drawFrame(g, anim.image, sequence, frame, x, y);
        }
    }

    public final void drawFrame(Graphics g, Image img, int sequence, int frame, int x, int y) {
        if (img == null || sequence >= this.frames.length || frame >= this.frames[sequence].length) {
            return;
        }
        short[] parts = this.frames[sequence][frame];
        for (int p = 0; p + 5 < parts.length; p += 6) {
            g.drawRegion(img, parts[p], parts[p + 1], parts[p + 2], parts[p + 3], Sprite.TRANS_NONE,
                    x + parts[p + 4], y + parts[p + 5], Graphics.TOP | Graphics.LEFT);
        }
    }
}
