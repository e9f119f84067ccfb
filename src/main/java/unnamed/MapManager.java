/*
 * Owns the single map instance: loads a map in stages, keeps a camera scroll that follows a target
 * point, and paints tile layers, an object layer and a sprite set. A caller runs begin, then calls
 * stepLoad repeatedly until isLoaded is true; each call does one stage's work or polls a pending
 * loader. A reload also needs resetState, because parsing only ever raises rows. Scroll values set
 * by stepLoad and dragTo are pushed to the layers by applyScroll and read by map entities through
 * getScrollX and getScrollY.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class MapManager implements Loadable
{

	private static MapManager  	instance;
	private MapData      			tileData;
	private byte         			rows;
	private byte         			columns;
	private String       			source;
	private int          			scrollX;
	private int          			scrollY;
	private int         			dragX;
	private int         			dragY;
	private byte         			loadStage;
	private int         			bounceFrames;
	private int         			bounceDx;
	private int         			bounceDy;
	private SpriteSet    			spriteSet;
	private ObjectLayer  			objectLayer;
	private TextSprite[] 			labels;
	private TileLayer    			groundLayer;
	private TileLayer    			wallLayer;
	private TileLayer    			overlayLayer;
	private boolean      			loaded;
	private ResourceLoader[] 		loaders;
	private LoadQueue    			loadQueue;
	private ResourceLoader currentLoader;
	private LoadListener 			listener;

	static
	{
		Static.regClass(61);
		resetStatics();
	}

	public static final MapManager getInstance()
	{
		if (instance == null)
		{
			instance = new MapManager();
		}

		return instance;
	}

	private MapManager()
	{
		spriteSet = new SpriteSet();
	}

	public final void updateSprites()
	{
		spriteSet.update();
	}

	/**
	 * Drops all layers and map data and zeroes the size; without it, stage 4 would keep the larger
	 * row count of an earlier map.
	 */
	public final void resetState()
	{
		tileData     = null;
		groundLayer  = null;
		wallLayer    = null;
		overlayLayer = null;
		objectLayer  = null;
		rows         = 0;
		columns      = 0;
	}

	private void clampScrollX()
	{
		// Tiles are 16 pixels, so columns << 4 is the map width; a negative scroll snaps to 0, and
		// the right edge is only checked when the scroll was non-negative.
		int pixelWidth = columns << 4;

		if (scrollX < 0)
		{
			scrollX = 0;
			return;
		}

		if (scrollX + Layout.screen.width > pixelWidth)
		{
			scrollX = pixelWidth - Layout.screen.width;
		}
	}

	private void clampScrollY()
	{
		int pixelHeight = rows << 4;

		if (scrollY < 0)
		{
			scrollY = 0;
			return;
		}

		if (scrollY + Layout.screenHeight > pixelHeight)
		{
			scrollY = pixelHeight - Layout.screenHeight;
		}
	}

	/**
	 * Follows a target point given in map pixels and ignores points outside the map. An axis
	 * scrolls only when the map is larger than the screen on that axis and the target moves
	 * outward past a 40% to 60% dead zone. For example, with a 240 pixel screen, scrollX 0 and
	 * dragX 100, a target of 150 gives delta 50 and local x 150 > 144, so scrollX becomes 50.
	 */
	public final void dragTo(int targetX, int targetY, byte direction)
	{
		if (targetX < 0 || targetX > columns << 4)
		{
			return;
		}

		if (targetY < 0 || targetY > rows << 4)
		{
			return;
		}

		int delta;
		int adjusted;
		boolean moved = false;

		boolean horizontalScrollNeeded = (columns << 4) > Layout.screen.width;
		if (horizontalScrollNeeded)
		{
			delta = targetX - dragX;

			if (delta != 0)
			{
				dragX = targetX;
				adjusted = dragX - scrollX;

				if ((adjusted < Layout.screen.width * 40 / 100 && delta < 0)
					|| (adjusted > Layout.screen.width * 60 / 100 && delta > 0))
				{
					scrollX += delta;
					clampScrollX();
					// The step starts a 16-call drift in that direction; when both axes scroll in
					// one call, the vertical branch runs later and its values replace these.
					bounceDx     = delta;
					bounceDy     = 0;
					bounceFrames = 16;
					moved        = true;
				}
			}
		}

		boolean verticalScrollNeeded = (rows << 4) > Layout.screenHeight;
		if (verticalScrollNeeded)
		{
			delta = targetY - dragY;

			if (delta != 0)
			{
				dragY   = targetY;
				adjusted = dragY - scrollY;

				if ((adjusted < Layout.screenHeight * 40 / 100 && delta < 0)
					|| (adjusted > Layout.screenHeight * 60 / 100 && delta > 0))
				{
					scrollY += delta;
					clampScrollY();
					bounceDx     = 0;
					bounceDy     = delta;
					bounceFrames = 16;
					moved        = true;
				}
			}
		}

		if (moved)
		{
			applyScroll();
			return;
		}

		// When direction points against the current horizontal drift, the drift is reversed and
		// its 16 calls restart; direction values other than 0 and 1 never flip it.
		boolean bounceOpposite = (direction == 1 && bounceDx > 0)
							  || (direction == 0 && bounceDx < 0);
		if (bounceOpposite)
		{
			bounceDx     = -bounceDx;
			bounceFrames = 16;
		}

		if (bounceFrames > 0)
		{
			bounceFrames--;

			if (bounceDx != 0)
			{
				// The drift nudges 2 pixels only while the target lies in a band of the screen;
				// for leftward drift on a 240 pixel screen that band is a local x from 73 to 143.
				int localX = targetX - scrollX;

				if (bounceDx < 0)
				{
					boolean inLeftZone = localX > Layout.screen.width * 30 / 100
									  && localX < Layout.screen.width * 60 / 100;
					if (inLeftZone)
					{
						scrollX -= 2;
						clampScrollX();
						applyScroll();
					}
				}
				else if (bounceDx > 0)
				{
					boolean inRightZone = localX < Layout.screen.width * 70 / 100
									   && localX > Layout.screen.width * 40 / 100;
					if (inRightZone)
					{
						scrollX += 2;
						clampScrollX();
						applyScroll();
					}
				}
			}
			else if (bounceDy != 0)
			{
				int localY = targetY - scrollY;

				if (bounceDy < 0)
				{
					boolean inTopZone = localY > Layout.screenHeight * 30 / 100
									 && localY < Layout.screenHeight * 60 / 100;
					if (inTopZone)
					{
						scrollY -= 2;
						clampScrollY();
						applyScroll();
					}
				}
				else if (bounceDy > 0)
				{
					boolean inBottomZone = localY < Layout.screenHeight * 70 / 100
									    && localY > Layout.screenHeight * 40 / 100;
					if (inBottomZone)
					{
						scrollY += 2;
						clampScrollY();
						applyScroll();
					}
				}
			}
		}
	}

	private void applyScroll()
	{
		// The ground layer is scrolled unconditionally, so it must exist whenever a scroll is
		// applied.
		groundLayer.scrollBase(scrollX, scrollY);

		if (wallLayer != null)
		{
			wallLayer.scroll(scrollX, scrollY);
		}

		if (overlayLayer != null)
		{
			overlayLayer.scroll(scrollX, scrollY);
		}
	}

	/**
	 * The order here (ground, wall, overlay, then one name per object id plus the first suffix)
	 * must match the order in which assignLabels hands out images.
	 */
	private String[] collectLabelNames()
	{
		int total = 0;

		if (groundLayer != null)
		{
			total++;
		}

		if (wallLayer != null)
		{
			total++;
		}

		if (overlayLayer != null)
		{
			total++;
		}

		boolean hasObjectLayer = objectLayer != null;
		if (hasObjectLayer)
		{
			total += objectLayer.getCount();
		}

		String[] names = new String[total];
		int idx = 0;

		if (groundLayer != null)
		{
			names[idx++] = groundLayer.getImageName();
		}

		if (wallLayer != null)
		{
			names[idx++] = wallLayer.getImageName();
		}

		if (overlayLayer != null)
		{
			names[idx++] = overlayLayer.getImageName();
		}

		if (hasObjectLayer)
		{
			for (int i = 0; i < objectLayer.getCount(); i++)
			{
				names[idx++] = new StringBuffer(
					String.valueOf(objectLayer.getIds()[i])).append(StringTable.suffixes[0])
					.toString();
			}
		}

		return names;
	}

	private void assignLabels(TextSprite[] labels)
	{
		int idx = 0;

		if (groundLayer != null)
		{
			groundLayer.setImage(labels[idx++].getImage());
		}

		if (wallLayer != null)
		{
			wallLayer.setImage(labels[idx++].getImage());
		}

		if (overlayLayer != null)
		{
			overlayLayer.setImage(labels[idx++].getImage());
		}

		if (objectLayer != null)
		{
			for (int i = 0; i < objectLayer.getCount(); i++)
			{
				objectLayer.setImage(i, labels[idx++].getImage());
			}
		}
	}

	/**
	 * Clears the screen, then paints ground, wall, overlay, objects and sprites in that order, so
	 * later ones cover earlier ones; objects and sprites get the negated scroll as origin.
	 */
	public final void paint(Graphics g, boolean drawEntities)
	{
		g.setClip(0, 0, Layout.screen.width, Layout.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, Layout.screen.width, Layout.screenHeight);

		int originX = -scrollX;
		int originY = -scrollY;

		if (groundLayer != null)
		{
			g.setColor(1118481);
			groundLayer.paint(g);
		}

		if (wallLayer != null)
		{
			g.setColor(2236962);
			wallLayer.paint(g);
		}

		if (overlayLayer != null)
		{
			g.setColor(3355443);
			overlayLayer.paint(g);
		}

		if (objectLayer != null)
		{
			objectLayer.paint(g, originX, originY);
		}

		if (drawEntities)
		{
			spriteSet.paint(g, originX, originY);
		}
	}

	public final SpriteSet getSpriteSet()
	{
		return spriteSet;
	}

	/**
	 * Marks with 2 every cell within the wall and overlay layers' row and column counts, then
	 * marks each object position with 1; objects go last, so their mark wins on a shared cell.
	 * Cells are addressed column first, then row.
	 */
	private void loadTileData()
	{
		byte[][] tileGrid = new byte[rows][columns];
		tileData.setGrid(tileGrid);

		for (int layerIdx = 0; layerIdx < 2; layerIdx++)
		{
			TileLayer layer = layerIdx == 0 ? wallLayer : overlayLayer;

			if (layer != null)
			{
				for (int row = 0; row < layer.getRowCount(); row++)
				{
					for (int col = 0; col < layer.getColumnCount(); col++)
					{
						tileData.setCell((byte) 2, col, row);
					}
				}
			}
		}

		short objCount   = tileData.getObjectCount();
		byte[] objectXs = tileData.getObjectXs();
		byte[] objectYs = tileData.getObjectYs();

		for (int i = 0; i < objCount; i++)
		{
			byte ox  = objectXs[i];
			byte oy  = objectYs[i];
			tileData.setCell((byte) 1, ox, oy);
		}
	}

	public final MapData getTileData()
	{
		return tileData;
	}

	public final int getScrollX()
	{
		return scrollX;
	}

	public final int getScrollY()
	{
		return scrollY;
	}

	public final byte getRows()
	{
		return rows;
	}

	public final byte getKind()
	{
		return 1;
	}

	public final boolean isLoaded()
	{
		return loaded;
	}

	public final byte getMode()
	{
		return 0;
	}

	public final byte getColumns()
	{
		return columns;
	}

	public final ObjectLayer getObjectLayer()
	{
		return objectLayer;
	}

	public final String getSource()
	{
		return source;
	}

	public final void setSource(String s)
	{
		source = s;
	}

	public final byte getLoadStage()
	{
		return loadStage;
	}

	/**
	 * Runs one loading stage per call and advances loadStage when that stage's work is done;
	 * stages 1, 3 and 6 return early until their loader finishes. The progress increments sent
	 * across a full load add up to 30. Fields are written both through this and through
	 * getInstance(), so the method relies on being called on the singleton.
	 */
	public final void stepLoad()
	{
		byte[]          fileData;
		DataInputStream dis;

		if (loadStage == 0)
		{
			if (listener != null)
			{
				listener.onProgress(2);
			}

			currentLoader = new ResourceLoader(false, (byte) 0, source);
			loadStage++;
		}
		else if (loadStage == 1)
		{
			currentLoader.update();
			if (!currentLoader.isDone())
			{
				return;
			}

			fileData  = currentLoader.getResult().getBytes();
			currentLoader = null;
			MapManager mgr = getInstance();
			mgr.tileData = new MapData();
			mgr.tileData.load(fileData);
			loadStage++;

			if (listener != null)
			{
				listener.onProgress(2);
			}
		}
		else if (loadStage == 2)
		{
			MapManager mgr = getInstance();
			String[] names = mgr.tileData.getLayerFiles();
			byte count = (byte) names.length;
			loaders  = new ResourceLoader[count];

			for (int i = 0; i < count; i++)
			{
				loaders[i] =
					new ResourceLoader(true, (byte) 0, names[i]);
			}

			loadQueue = new LoadQueue(loaders);
			loadStage++;

			if (listener != null)
			{
				listener.onProgress(2);
			}
		}
		else if (loadStage == 3)
		{
			loadQueue.update();

			if (loadQueue.isDone())
			{
				loadQueue = null;
				loadStage++;

				if (listener != null)
				{
					listener.onProgress(2);
				}
			}
		}
		else if (loadStage == 4)
		{
			for (int i = 0; i < loaders.length; i++)
			{
				fileData = loaders[i].getResult().getBytes();
				dis     = null;

				try
				{
					dis = new DataInputStream(
						new ByteArrayInputStream(fileData));
					// Each layer file holds a type byte, a name unless the type is 2, a background
					// image name, rows, columns, a glyph and x and y offsets, followed by data the
					// layer reads itself.
					byte    layerType = dis.readByte();
					String  layerName = null;

					if (layerType != 2)
					{
						layerName = dis.readUTF();
					}

					String  bgImage   = dis.readUTF();
					byte    rows      = dis.readByte();
					byte    columns   = dis.readByte();
					byte    glyph     = dis.readByte();
					byte    offsetX   = dis.readByte();
					byte    offsetY   = dis.readByte();
					Layer   layer     = null;

					// Map height is the largest row count among all layers, while the width comes
					// only from the type 1 (ground) layer.
					if (rows > this.rows)
					{
						this.rows = rows;
					}

					if (layerType == 1)
					{
						this.columns = columns;
					}

					if (layerType == 1)
					{
						layer = new TileLayer(
							layerType, bgImage, layerName, rows, columns, glyph);
						layer.read(dis);
						groundLayer = (TileLayer) layer;
					}
					else if (layerType == 0)
					{
						layer = new TileLayer(
							layerType, bgImage, layerName, rows, columns, glyph);
						layer.read(dis);

						// The first type 0 layer becomes the wall layer; each later one is stored
						// as the overlay.
						if (wallLayer == null)
						{
							wallLayer = (TileLayer) layer;
						}
						else
						{
							overlayLayer = (TileLayer) layer;
						}
					}
					else if (layerType == 2)
					{
						objectLayer = new ObjectLayer(bgImage, layerName);
						objectLayer.read(dis);
						layer = objectLayer;
					}

					layer.setOffsetX(offsetX);
					layer.setOffsetY(offsetY);
					dis.close();
				}
				catch (Exception e)
				{
					// A parse failure is printed and the loop goes on to the next file, leaving
					// that file's layer unset.
					e.printStackTrace();
				}
				finally
				{
					try
					{
						if (dis != null)
						{
							dis.close();
						}
					}
					catch (Exception e)
					{
					}
				}
			}

			loaders  = null;
			// Clearing labels makes stage 5 take two calls: the first only allocates the array
			// sized by collectLabelNames, and the second fills it, queues the loads and advances.
			labels = null;
			loadStage++;

			if (listener != null)
			{
				listener.onProgress(2);
			}
		}
		else if (loadStage == 5)
		{
			MapManager mgr = getInstance();
			String[] names = mgr.collectLabelNames();
			byte count = (byte) names.length;

			if (labels == null)
			{
				labels = new TextSprite[count];
			}
			else
			{
				for (int i = 0; i < count; i++)
				{
					labels[i] =
						new TextSprite(true, (byte) 1, names[i]);
				}

				loadQueue = new LoadQueue(labels);

				if (listener != null)
				{
					listener.onProgress(15);
				}

				loadStage++;
			}
		}
		else if (loadStage == 6)
		{
			loadQueue.update();
			if (!loadQueue.isDone())
			{
				return;
			}

			MapManager mgr = getInstance();
			mgr.assignLabels(labels);
			labels = null;
			loadQueue = null;
			mgr.loadTileData();

			int targetX = Game.getInstance().getPlayer().getX();
			int targetY = Game.getInstance().getPlayer().getY();
			// Starting the drag point at the player means the first dragTo call sees zero delta
			// unless the player has since moved.
			dragX = targetX;
			dragY = targetY;

			int pixelWidth = columns << 4;
			if (pixelWidth <= Layout.screen.width)
			{
				// A map narrower than the screen gets a negative scroll of half the spare width,
				// which centres it; a 240 pixel screen and 10 columns (160 pixels) give scrollX
				// -40. A wider map centres the player and clamps to the map edges.
				scrollX = -(Layout.screen.width - pixelWidth) >> 1;
			}
			else
			{
				scrollX = targetX - (Layout.screen.width >> 1);
				if (scrollX < 0)
				{
					scrollX = 0;
				}
				else if (scrollX + Layout.screen.width > pixelWidth)
				{
					scrollX = pixelWidth - Layout.screen.width;
				}
			}

			int pixelHeight = rows << 4;
			if (pixelHeight <= Layout.screenHeight)
			{
				scrollY = -(Layout.screenHeight - pixelHeight) >> 1;
			}
			else
			{
				scrollY = targetY - (Layout.screenHeight >> 1);
				if (scrollY < 0)
				{
					scrollY = 0;
				}
				else if (scrollY + Layout.screenHeight > pixelHeight)
				{
					scrollY = pixelHeight - Layout.screenHeight;
				}
			}

			if (groundLayer != null)
			{
				groundLayer.placeBase(scrollX, scrollY);
			}

			if (wallLayer != null)
			{
				wallLayer.place(scrollX, scrollY);
			}

			if (overlayLayer != null)
			{
				overlayLayer.place(scrollX, scrollY);
			}

			loadStage++;

			if (listener != null)
			{
				listener.onProgress(5);
			}

			loaded = true;
		}
	}

	/**
	 * Restarts loading at stage 0 and clears loaded; layers from an earlier load stay until
	 * resetState.
	 */
	public final void begin(byte loadMode, LoadListener listener)
	{
		loadStage   = 0;
		this.listener = listener;
		loaded      = false;
	}

	public static void resetStatics()
	{
	}

	public static void clears()
	{
		instance = null;
	}
}
