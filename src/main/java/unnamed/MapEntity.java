/*
 * Holds one map object read from a message stream: tile position, label, caption, optional icon
 * and a visibility flag driven by state changes. When visible it draws its caption. While the
 * player's bounds overlap its 16 pixel tile and state is 1, it also draws the icon and a bobbing
 * cursor whose offset cycles through the shared frameOffsets table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapEntity
{

	private byte     state;
	private byte     kind;
	private String   label;
	private String   text;
	private Image    icon;
	private boolean  active;
	private TextSprite caption;
	private short       tileX;
	private short       tileY;
	private byte        frame;
	public static byte[] frameOffsets;

	static
	{
		Static.regClass(60);
		resetStatics();
	}

	public static void resetStatics()
	{
		byte[] data = new byte[9];
		data[3] = 2;
		data[4] = 2;
		data[5] = 2;
		data[6] = 4;
		data[7] = 4;
		data[8] = 4;
		frameOffsets = data;
	}

	public static MapEntity read(Message3 stream)
	{
		MapEntity entity = new MapEntity();

		entity.tileX  = stream.readShort();
		entity.tileY  = stream.readShort();
		// Two strings between the tile position and the label are read and discarded so the later
		// fields stay aligned with the stream.
		stream.readString();
		stream.readString();
		entity.label  = stream.readString();
		entity.active = stream.readByte() != 0;
		entity.state  = stream.readByte();
		entity.kind   = stream.readByte();
		entity.text   = stream.readString();

		// The byte block is read even for length 0, keeping the stream aligned; an icon image is
		// only built when the length is non-zero.
		short len = stream.readShort();
		byte[] imgData = stream.readBytes(len);

		if (len != 0)
		{
			entity.icon = Image.createImage(imgData, 0, len);
		}
		else
		{
			entity.icon = null;
		}

		entity.caption = new TextSprite(false, (byte) 21, entity.text);
		return entity;
	}

	public final void deactivate()
	{
		state = 0;

		if (kind == 1)
		{
			active = false;
		}
	}

	private MapEntity() {}

	public final String getLabel()
	{
		return label;
	}

	public final short getTileX()
	{
		return tileX;
	}

	public final short getTileY()
	{
		return tileY;
	}

	public final void render(Graphics g, int drawX, int drawY)
	{
		if (active)
		{
			drawX += 8;
			drawX -= MapManager.getInstance().getScrollX();
			drawY -= MapManager.getInstance().getScrollY();
			// Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so the caption sits centred above a
			// point 8 pixels right of the tile's left edge, half a 16 pixel tile.
			caption.draw(g, drawX, drawY, 33);

			if (state == 1 && Game.getInstance().getPlayer().getBounds()
				.intersects(tileX << 4, tileY << 4, 16, 16))
			{
				drawY -= 16;
				g.setClip(0, 0, Layout.screen.width, Layout.screenHeight);

				if (icon != null)
				{
					g.drawImage(icon, drawX, drawY - 1, 33);
				}

				// frameOffsets must have been rebuilt by resetStatics after clears, because its
				// length is read here.
				frame = (byte) ((frame + 1) % frameOffsets.length);
				int arrowY = drawY - 18 - 18 + frameOffsets[frame];

				ImageDrawer.drawRegion(g, Assets.getCursorImage(),
					drawX - 6, arrowY, 0, 0, 13, 12);

				if (DisplayFlags.hintMode == 1)
				{
					ImageDrawer.drawRegionAnchored(g, Assets.getHintImage(),
						drawX + 25, drawY - 36, 0, 0, 126, 14, 17);
				}
			}
		}
	}

	public final boolean isUnderCursor()
	{
		if (active)
		{
			// Tiles are 16 pixels, so tile 3 starts at pixel 48; the result is true only when
			// active and that 16 by 16 box overlaps the screen rectangle.
			int screenX = (tileX << 4) - MapManager.getInstance().getScrollX();
			int screenY = (tileY << 4) - MapManager.getInstance().getScrollY();

			if (Layout.screen.intersects(screenX, screenY, 16, 16))
			{
				return true;
			}
		}

		return false;
	}

	public final byte getState()
	{
		return state;
	}

	public final void setState(byte s)
	{
		state = s;

		// Only state 1 makes the entity visible here; other values leave active unchanged.
		if (s == 1)
		{
			active = true;
		}
	}

	public final void setStateActive(byte s)
	{
		state  = s;
		active = true;
	}

	public static void clears()
	{
		frameOffsets = null;
	}
}
