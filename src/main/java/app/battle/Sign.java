/*
 * Draws a sign's looping sparkle relative to the camera. While the player's hit box overlaps the
 * 26 by 27 pixel area above the sign's anchor, it also draws a bobbing marker and an optional
 * hint. It keeps a packed list of effect sources whose first count slots are in use.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class Sign
{
	public short          x;
	public short          y;
	public byte           count;
	public EffectSource[] items;
	public int            tickCount;
	private byte          sparkleFrame;
	private byte          bobFrame;

	public Sign()
	{
		Resources.loadSignSprite();
	}

	public final void render(Graphics g, int drawX, int drawY)
	{
		int screenX = drawX - MapManager.getInstance().getCameraX();
		int screenY = drawY - 27 - MapManager.getInstance().getCameraY();

		// The counter runs to twice the frame count so each frame shows for two renders; with 3
		// frames it goes 0 to 5 and draws frames 0,0,1,1,2,2.
		if (sparkleFrame + 1 < Resources.getSignSprite().frames[0].length << 1)
		{
			sparkleFrame++;
		}
		else
		{
			sparkleFrame = 0;
		}

		EffectAnim.draw(g, Resources.getSignSprite(), 0,
			sparkleFrame / 2, screenX + 8, screenY + 27);

		if (ActorRegistry.getInstance().getPlayer().getHitBox()
			.intersects(drawX, drawY - 27, 26, 27))
		{
			// This shares SpeechBubble's bob offsets, so it needs SpeechBubble.clears not to have run.
			bobFrame = (byte) ((bobFrame + 1) % SpeechBubble.bounceOffsets.length);
			int arrowY = screenY - 18 + SpeechBubble.bounceOffsets[bobFrame];
			Backdrop.drawRegion(g, Resources.getMarkerImage(), screenX + 4,
				arrowY, 0, 0, 13, 12);

			if (GameConfig.hintMode == 1)
			{
				Backdrop.drawRegionAnchored(g, Resources.getHintImage(),
					screenX + 25, screenY - 36, 0, 0, 126, 14, 17);
			}
		}
	}

	public final void removeItem(int itemValue)
	{
		int idx = -1;

		for (int i = 0; i < count; i++)
		{
			if (items[i].getType() == itemValue)
			{
				idx = i;
				break;
			}
		}

		// Later slots shift left one step and each vacated slot is nulled, so the used slots stay
		// contiguous.
		count--;

		for (int j = idx; j < count; j++)
		{
			items[j] = items[j + 1];
			items[j + 1] = null;
		}
	}

	public final byte getItemType(int j)
	{
		return (byte) items[j].getType();
	}
}
