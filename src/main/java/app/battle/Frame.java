package app.battle;

import javax.microedition.lcdui.Image;

/** One frame of an image: the image and the region of it that the frame shows. */
public final class Frame {
    public Image image;
    public Geometry geometry;

    public Frame() {
    }

    /** Region index of a sheet. */
    public Frame(FrameDrawer sheet, int index) {
        short[] r = sheet.regions[index];
        image = sheet.image;
        geometry = new Geometry(r[0], r[1], r[2], r[3]);
    }
}
