package app.battle;

import javax.microedition.lcdui.Image;

/** One frame of an image: the image and the region of it that the frame shows. */
public final class Frame {
    public Image image;
    public Geometry geometry;
}
