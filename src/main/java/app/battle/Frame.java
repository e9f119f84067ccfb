package app.battle;

import javax.microedition.lcdui.Image;

/** One frame of an image: the image and the region of it that the frame shows. */
public final class Frame {
    public Image image;
    public Geometry geometry;

    public Frame() {
    }

    // forum and chat screens

    /** Frame number index of the sheet: its image and the region {x, y, width, height}. */
    public Frame(FrameDrawer sheet, int index) {
        image = sheet.image;
        short[] region = sheet.frames[index];
        geometry = new Geometry(region[0], region[1], region[2], region[3]);
    }
}
