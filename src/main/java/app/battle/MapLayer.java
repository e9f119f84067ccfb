/*
 * Reads one stream section holding image names, tile rectangles cut from those images, groups of
 * placed tiles, animation names and placed objects, and draws those objects. paintObjects picks
 * objects with layer 0, applies horizontal parallax and hands each one to paintLayer. paintLayer
 * draws either a static group tile by tile through Backdrop.drawTile, skipping tiles outside
 * GameConfig2.clipRect, or an animated sprite whose player and image load lazily over successive
 * calls. The images array is only sized by load, so each image must be handed in through setImage
 * before groups are painted.
 */
package app.battle;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapLayer extends MapObject
{
	private byte imageCount;
	
	private String[] imageNames;
	
	private Image[] images;
	
	private short tileCount;
	
	/**
	 * Source rectangle of each tile inside its image; tileImageIndices picks the image.
	 */
	private short[] tileImageX;
	
	private short[] tileImageY;
	
	private short[] tileWidths;
	
	private short[] tileHeights;
	
	private byte[] groupSizes;
	
	private short groupCount;
	
	private byte[] tileImageIndices;
	
	/**
	 * Per group, the tile index of each placed entry, with matching offsets and transform flags in
	 * the next three arrays.
	 */
	private short[][] groupTiles;
	
	private short[][] groupTileX;
	
	private short[][] groupTileY;
	
	private byte[][] groupTileTransforms;
	
	private byte animationCount;
	
	private String[] animationNames;
	
	private String[] animationImageNames;
	
	private AnimationPlayer[] animationPlayers;
	
	private TextLabel[] animationImages;
	
	/**
	 * Tick counter per animation, shared by every object that uses the same animation, so each of
	 * them advances it when painted.
	 */
	private short[] animationTicks;
	
	private short objectCount;
	
	private byte[] objectTypes;
	
	/**
	 * For type 0 an index into the groups, for other types an index into the animations.
	 */
	private byte[] objectRefs;
	
	private byte[] objectSequences;
	
	private short[] objectX;
	
	private short[] objectY;
	
	/**
	 * Horizontal scroll factor in sixteenths of the camera offset.
	 */
	private byte[] objectParallax;
	
	private byte[] objectLayers;
	
	public MapLayer(String name, String animation) {
		super(name, animation, (byte) 2);
	}
	
	public final short getObjectX(int objectIndex)	{
		return objectX[objectIndex];
	}
	
	public final short getObjectY(int objectIndex)	{
		// Vertical positions are shifted by the inherited offsetY; horizontal ones are not.
		return (short) (objectY[objectIndex] + offsetY);
	}
	
	public final void setImage(int layerIndex, Image layerImage)	{
		images[layerIndex] = layerImage;
	}
	
	/**
	 * Fields are read in a fixed order: images, tiles, groups, animations, objects; each count
	 * sizes its arrays before its entries are read.
	 */
	public final void load(DataInputStream input) throws IOException	{
		imageCount = input.readByte();
		imageNames = new String[imageCount];
		images = new Image[imageCount];
		
		for (int i = 0; i < imageCount; i++) {
			imageNames[i] = input.readUTF();
		}
		
		tileCount = input.readShort();
		tileImageIndices = new byte[tileCount];
		tileImageX = new short[tileCount];
		tileImageY = new short[tileCount];
		tileWidths = new short[tileCount];
		tileHeights = new short[tileCount];
		
		int j;
		
		for (j = 0; j < tileCount; j++) {
			tileImageIndices[j] = input.readByte();
			tileImageX[j] = input.readShort();
			tileImageY[j] = input.readShort();
			tileWidths[j] = input.readShort();
			tileHeights[j] = input.readShort();
		}
		
		groupCount = input.readShort();
		groupSizes = new byte[groupCount];
		groupTiles = new short[groupCount][];
		groupTileX = new short[groupCount][];
		groupTileY = new short[groupCount][];
		groupTileTransforms = new byte[groupCount][];
		
		for (j = 0; j < groupCount; j++) {
			byte layerSize = groupSizes[j] = input.readByte();
			groupTiles[j] = new short[layerSize];
			groupTileX[j] = new short[layerSize];
			groupTileY[j] = new short[layerSize];
			groupTileTransforms[j] = new byte[layerSize];
			
			for (int k = 0; k < layerSize; k++) {
				groupTiles[j][k] = input.readShort();
				groupTileX[j][k] = input.readShort();
				groupTileY[j][k] = input.readShort();
				groupTileTransforms[j][k] = input.readByte();
			}
		}
		
		animationCount = input.readByte();
		animationNames = new String[animationCount];
		animationImageNames = new String[animationCount];
		animationPlayers = new AnimationPlayer[animationCount];
		animationImages = new TextLabel[animationCount];
		animationTicks = new short[animationCount];
		
		for (j = 0; j < animationCount; j++) {
			animationNames[j] = input.readUTF();
			// The image name gets Names.extensions[0] appended.
			animationImageNames[j] = input.readUTF().concat(Names.extensions[0]);
			// Player and image loader are only created here; paintLayer loads them on first use.
			animationPlayers[j] = new AnimationPlayer(false, (byte) 8, animationNames[j]);
			animationImages[j] = new TextLabel(false, (byte) 9, animationImageNames[j]);
		}
		
		objectCount = input.readShort();
		objectTypes = new byte[objectCount];
		objectRefs = new byte[objectCount];
		objectSequences = new byte[objectCount];
		objectX = new short[objectCount];
		objectY = new short[objectCount];
		objectParallax = new byte[objectCount];
		objectLayers = new byte[objectCount];
		
		for (j = 0; j < objectCount; j++) {
			byte type = objectTypes[j] = input.readByte();
			objectRefs[j] = input.readByte();
			
			// animated objects carry the sequence to play
			if (type == 1) {
				objectSequences[j] = input.readByte();
			}
			
			objectX[j] = input.readShort();
			objectY[j] = input.readShort();
			// Every object record ends with its parallax factor and layer byte.
			objectParallax[j] = input.readByte();
			objectLayers[j] = input.readByte();
		}
	}
	
	public final void paintObjects(Graphics graphics, int cameraX, int cameraY)	{
		// The offsetY shift is added once so every object below is placed with it.
		cameraY += offsetY;
		
		for (int objectIndex = 0; objectIndex < objectCount; objectIndex++) {
			if (objectLayers[objectIndex] == 0) {
				// x is the parallax-scaled camera offset plus the object position, e.g. a camera
				// offset of -160 with factor 8 gives -80, so the object moves half as far as the
				// map.
				paintLayer(graphics, objectIndex, (cameraX * objectParallax[objectIndex] >> 4) + objectX[objectIndex], cameraY + objectY[objectIndex]);
			}
		}
	}
	
	public final void paintLayer(Graphics graphics, int objectIndex, int x, int y)	{
		byte layerIndex = objectRefs[objectIndex];
		
		if (objectTypes[objectIndex] == 0) {
			byte layerSize = groupSizes[layerIndex];
			
			for (int layerStep = 0; layerStep < layerSize; layerStep++) {
				// Despite its name, this value indexes the tile arrays.
				short animationIndex = groupTiles[layerIndex][layerStep];
				int layerX = x + groupTileX[layerIndex][layerStep];
				int layerY = y + groupTileY[layerIndex][layerStep];
				short layerWidth = tileWidths[animationIndex];
				short layerHeight = tileHeights[animationIndex];
				
				if (GameConfig2.clipRect.intersects(layerX, layerY, layerWidth, layerHeight)) {
					byte layerFlip = groupTileTransforms[layerIndex][layerStep];
					byte imageIndex = tileImageIndices[animationIndex];
					short imageX = tileImageX[animationIndex];
					short imageY = tileImageY[animationIndex];
					// The transform byte of the placed entry is passed along so one tile rectangle
					// can be drawn flipped.
					Backdrop.drawTile(graphics, images[imageIndex], layerX, layerY, layerWidth, layerHeight, imageX, imageY, layerFlip);
				}
			}
			
			return;
		}
		
		byte animationIndex = objectSequences[objectIndex];
		AnimationPlayer animationPlayer = animationPlayers[layerIndex];
		TextLabel imageLoader = animationImages[layerIndex];
		
		// A call that starts a load returns without drawing, so an animated object stays blank
		// until both its player and its image report loaded.
		if (!animationPlayer.isLoaded()) {
			animationPlayer.load();
			return;
		}
		
		if (!imageLoader.isLoaded()) {
			imageLoader.load();
			return;
		}
		
		// each frame is shown for two ticks
		animationTicks[layerIndex]++;
		
		// Ticks wrap once half of them passes the sequence length, e.g. with 5 frames ticks 1..9
		// give frames 0..4 and tick 10 resets to 0.
		if (animationTicks[layerIndex] / 2 >= animationPlayers[layerIndex].getAnimation().frames[animationIndex].length) {
			animationTicks[layerIndex] = 0;
		}
		
		int frameIndex = animationTicks[layerIndex] / 2;
		animationPlayer.drawFrame(graphics, imageLoader.getImage(), animationIndex, frameIndex, x, y);
	}
	
	public final byte getImageCount()		 {
		return imageCount;
	}
	
	public final String[] getImageNames()	{
		return imageNames;
	}
	
	public final short getObjectCount()	{
		return objectCount;
	}
	
	public final byte[] getObjectLayers() {
		return objectLayers;
	}
}
