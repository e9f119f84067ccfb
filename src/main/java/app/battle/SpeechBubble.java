/*
 * Builds a map marker from a packet holding its tile position, name, visibility, state, mode,
 * image name and optional embedded icon bytes. paint draws the marker image at the tile's screen
 * position and, in state 1 while the player's hit box overlaps the tile, adds the icon, a bouncing
 * pointer and, in one hint mode, a hint image. setState, show and resetState switch state and
 * visibility, and the static bounce table is rebuilt by resetStatics and dropped by clears.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpeechBubble
{
	private short tileX;
	
	private short tileY;
	
	private String name;
	
	private byte state;
	
	private byte mode;
	
	private String imageName;
	
	private Image icon;
	
	private boolean visible;
	
	private TextLabel imageLoader;
	
	private byte bounceFrame;
	
	/**
	 * Vertical pointer offsets in pixels, cycled once per paint.
	 */
	public static byte[] bounceOffsets;
	
	public static SpeechBubble read(Packet packet)	{
		SpeechBubble speechBubble = new SpeechBubble();

		speechBubble.tileX = packet.readShort();
		speechBubble.tileY = packet.readShort();
		// Two strings are read only to keep the packet position in step.
		packet.readString();
		packet.readString();
		speechBubble.name = packet.readString();
		speechBubble.visible = packet.readByte() != 0;
		speechBubble.state = packet.readByte();
		speechBubble.mode = packet.readByte();
		speechBubble.imageName = packet.readString();
		
		short dataLength = packet.readShort();
		byte[] imageData = packet.readBytes(dataLength);

		// A length of 0 means no icon.
		if (dataLength != 0) {
			speechBubble.icon = Image.createImage(imageData, 0, dataLength);
		} else {
			speechBubble.icon = null;
		}

		// The loader for imageName draws the marker image in paint.
		speechBubble.imageLoader = new TextLabel(false, (byte) 21, speechBubble.imageName);
		return speechBubble;
	}
	
	public final void resetState()	{
		state = 0;
		
		// Mode 1 markers also hide on reset; others keep their visibility.
		if (mode == 1) {
			visible = false;
		}
	}
	
	private SpeechBubble() { }
	
	public final String getName()	{
		return name;
	}
	
	public final short getTileX()	{
		return tileX;
	}
	
	public final short getTileY()	{
		return tileY;
	}
	
	public final void paint(Graphics graphics, int screenX, int screenY)	{
		if (!visible) {
			return;
		}

		// Adding 8 puts the x at the middle of a 16-pixel tile; anchor 33 is HCENTER plus BOTTOM.
		screenX += 8 - MapManager.getInstance().getCameraX();
		screenY -= MapManager.getInstance().getCameraY();
		imageLoader.draw(graphics, screenX, screenY, 33);

		if (state != 1) {
			return;
		}

		// The player's hit box is tested against the marker's tile in pixels.
		if (ActorRegistry.getInstance().getPlayer().getHitBox().intersects(tileX << 4, tileY << 4, 16, 16)) {
			screenY -= 16;
			graphics.setClip(0, 0, GameConfig2.screenRect.width, GameConfig2.screenHeight);

			if (icon != null) {
				graphics.drawImage(icon, screenX, screenY - 1, 33);
			}

			// bouncing marker above the bubble
			bounceFrame = (byte) ((bounceFrame + 1) % bounceOffsets.length);
			Backdrop.drawRegion(graphics, Resources.getMarkerImage(), screenX - 6, screenY - 18 - 18 + bounceOffsets[bounceFrame], 0, 0, 13, 12);

			if (GameConfig.hintMode == 1) {
				// Anchor 17 is HCENTER plus TOP.
				Backdrop.drawRegionAnchored(graphics, Resources.getHintImage(), screenX + 25, screenY - 36, 0, 0, 126, 14, 17);
			}

			return;
		}
	}
	
	public final boolean isOnScreen()	{
		if (!visible) {
			return false;
		}

		// Screen position of the tile, tested as a 16 by 16 box against the screen.
		int screenX = (tileX << 4) - MapManager.getInstance().getCameraX();
		int screenY = (tileY << 4) - MapManager.getInstance().getCameraY();

		if (GameConfig2.screenRect.intersects(screenX, screenY, 16, 16)) {
			return true;
		}

		return false;
	}
	
	public final byte getState()	{
		return state;
	}
	
	public final void setState(byte state)	{
		this.state = state;
		
		// State 1 also makes the marker visible; other states leave visibility unchanged.
		if (state == 1) {
			visible = true;
		}
	}
	
	public final void show(byte state)	{
		this.state = state;
		visible = true;
	}
	
	/**
	 * resetStatics must run again before a bubble is painted over the player, because the marker
	 * step reads bounceOffsets.length.
	 */
	public static void clears()	{
		bounceOffsets = null;
	}
	
	static	{
		Static.regClass(60);
		resetStatics();
	}
	
	public static void resetStatics() {
        // Indices 0 to 2 stay 0, so the pointer rests at its base height for three paints.
        byte[] offsets = new byte[9];
        offsets[3] = 2;
        offsets[4] = 2;
        offsets[5] = 2;
        offsets[6] = 4;
        offsets[7] = 4;
        offsets[8] = 4;
        bounceOffsets = offsets;
    }
}
