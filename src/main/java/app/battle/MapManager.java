/*
 * Singleton that loads a map step by step, holds its layers and collision grid, moves the camera
 * and paints the scene. After setMapName and start, advanceLoad is called repeatedly: it reads the
 * map header into a CollisionMap, loads and parses every layer file into a background, a lower and
 * an upper Layer or the MapLayer, loads their images, attaches them, builds collision flags and
 * places the camera, then sets ready. moveCamera then follows a target by jumping when it leaves
 * the central band of the screen and easing by 2 pixels for up to 16 later calls, with
 * followCamera passing each new camera position to the layers. paintScene draws back to front
 * using the same camera.
 */
package app.battle;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class MapManager implements Lifecycle
{
	private static MapManager instance;
	
	private CollisionMap collision;
	
	private String mapName;
	
	private Layer backgroundLayer;
	
	private Layer lowerLayer;
	
	private Layer upperLayer;
	
	private MapLayer mapLayer;
	
	private Overlay overlay = new Overlay();
	
	/**
	 * Map size in 16-pixel tiles; pixel sizes are these shifted left by 4.
	 */
	private byte heightTiles;
	
	private byte widthTiles;
	
	private int cameraX;
	
	private int cameraY;
	
	/**
	 * Target position seen by the previous moveCamera call, used to measure how far it moved.
	 */
	private int focusX;
	
	private int focusY;
	
	/**
	 * Step of advanceLoad to run next, 0 through 6; it reaches 7 once loading finishes.
	 */
	private byte loadStage;
	
	private LazyLoader mapLoader;
	
	private LazyLoader[] layerLoaders;
	
	private TextLabel[] imageLoaders;
	
	private LoaderGroup loaderGroup;
	
	private boolean ready;
	
	private MapListener listener;
	
	/**
	 * Direction of the last jump and how many easing steps remain.
	 */
	private int scrollDirX;
	
	private int scrollDirY;
	
	private int scrollTicks;
	
	static {
		Static.regClass(61);
		resetStatics();
	}
	
	/**
	 * Creates the instance on first call; clears drops it, so the next call builds a fresh one.
	 */
	public static final MapManager getInstance()	{
		if (instance == null)	{
			instance = new MapManager();
		}
		
		return instance;
	}
	
	private MapManager()	{
		
	}
	
	public final void updateOverlay()	{
		overlay.update();
	}
	
	/**
	 * Only map content and size are dropped; camera, load stage and loaders keep their values.
	 */
	public final void reset()	{
		collision = null;
		backgroundLayer = null;
		lowerLayer = null;
		upperLayer = null;
		mapLayer = null;
		heightTiles = 0;
		widthTiles = 0;
	}
	
	private void clampCameraX() {
		// Keeps the screen inside the map, e.g. a 30-tile map is 480 px wide, so with a 240-px
		// screen cameraX ends in 0..240.
		int maxX = widthTiles << 4;
		
		if (cameraX < 0) {
			cameraX = 0;
		} else if (cameraX + GameConfig2.screenRect.width > maxX) {
			cameraX = (maxX - GameConfig2.screenRect.width);
		}
	}
	
	private void clampCameraY() {
		int maxY = (heightTiles << 4);
		
		if (cameraY < 0) {
			cameraY = 0;
		} else {
			// Vertical limits use GameConfig2.screenHeight rather than screenRect.
			if (cameraY + GameConfig2.screenHeight > maxY) {
				cameraY = (maxY - GameConfig2.screenHeight);
			}
		}
	}
	
	public final void moveCamera(int targetX, int targetY, byte direction) {
		// Targets outside the map's pixel bounds leave the camera and scroll state as they are.
		if (targetX < 0 || targetX > (widthTiles << 4)) {
			return;
		}
		
		if (targetY < 0 || targetY > (heightTiles << 4)) {
			return;
		}
		
		boolean scrolled = false;
		int m_x = 0;
		int m_y = 0;
		int c_x = 0;
		int c_y = 0;
		
		// scroll along when the target leaves the central band of the screen
		if (widthTiles << 4 > GameConfig2.screenRect.width) {
			// Movement since the previous call; a target that has not moved causes no jump.
			m_x = targetX - focusX;
			
			if (m_x != 0) {
				focusX = targetX;
				c_x = focusX - cameraX;
				
				// Jumps by the full movement only when the target is in the left 40% moving left
				// or past 60% moving right, e.g. on a 240-px screen below 96 or above 144.
				if (c_x < ((GameConfig2.screenRect.width * 40) / 100) && m_x < 0 || c_x > ((GameConfig2.screenRect.width * 60) / 100) && m_x > 0) {
					cameraX += m_x;
					clampCameraX();
					scrollDirX = m_x;
					scrollDirY = 0;
					scrollTicks = 16;
					scrolled = true;
				}
			}
		}
		
		if (heightTiles << 4 > GameConfig2.screenHeight) {
			m_y = targetY - focusY;
			
			if (m_y != 0) {
				focusY = targetY;
				c_y = focusY - cameraY;
				
				// A vertical jump sets scrollDirX to 0, so when both axes jump only vertical
				// easing follows.
				if (c_y < ((GameConfig2.screenHeight * 40) / 100) && m_y < 0 || c_y > ((GameConfig2.screenHeight * 60) / 100) && m_y > 0) {
					cameraY += m_y;
					clampCameraY();
					scrollDirX = 0;
					scrollDirY = m_y;
					scrollTicks = 16;
					scrolled = true;
				}
			}
		}
		
		// After a jump the layers follow at once and easing waits for later calls.
		if (scrolled) {
			followCamera();
			return;
		}
		
		// Direction 1 against a positive scroll, or 0 against a negative one, reverses the easing
		// and restarts its 16 steps.
		if (direction == 1 && scrollDirX > 0 || direction == 0 && scrollDirX < 0) {
			scrollDirX = -scrollDirX;
			scrollTicks = 16;
		}
		
		if (scrollTicks <= 0) {
			return;
		}
		
		// Each call without a jump uses one step, so easing lasts at most 16 calls after a jump or
		// reversal.
		scrollTicks--;
		
		if (scrollDirX != 0) {
			c_x = targetX - cameraX;
			
			if (scrollDirX < 0) {
				// Eases 2 px left while the target lies between 30% and 60% of the width, e.g. 72
				// to 144 px on a 240-px screen.
				if (c_x > (GameConfig2.screenRect.width * 30) / 100 & c_x < (GameConfig2.screenRect.width * 60) / 100) {
					cameraX -= 2;
					clampCameraX();
					followCamera();
				}
			} else if (scrollDirX > 0) {
				// Eases 2 px right while the target lies between 40% and 70% of the width.
				if (c_x < (GameConfig2.screenRect.width * 70) / 100 & c_x > (GameConfig2.screenRect.width * 40) / 100) {
					cameraX += 2;
					clampCameraX();
					followCamera();
				}
				
			}
		} else if (scrollDirY != 0) {
			// Vertical easing runs only when no horizontal direction is set.
			c_y = targetY - cameraY;
			
			if (scrollDirY < 0) {
				if (c_y > (GameConfig2.screenHeight * 30) / 100 & c_y < (GameConfig2.screenHeight * 60) / 100) {
					cameraY -= 2;
					clampCameraY();
					followCamera();
				}
			} else if (scrollDirY > 0) {
				if (c_y < (GameConfig2.screenHeight * 70) / 100 & c_y > (GameConfig2.screenHeight * 40) / 100) {
					cameraY += 2;
					clampCameraY();
					followCamera();
				}
			}
			
		}
	}
	
	private void followCamera()	{
		// The background is used without a null check, so it must have been loaded; lower and
		// upper layers are optional.
		backgroundLayer.scrollBackground(cameraX, cameraY);
		
		if (lowerLayer != null)
			lowerLayer.scroll(cameraX, cameraY);
		
		if (upperLayer != null)
			upperLayer.scroll(cameraX, cameraY);
	}
	
	/**
	 * Names come in a fixed order, background, lower, upper, then every MapLayer image with
	 * Names.extensions[0]; attachSequences relies on that same order to match loaded images by
	 * index.
	 */
	private String[] collectNames()	{
		int i = 0;
		
		if (backgroundLayer != null) {
			i++;
		}
		
		if (lowerLayer != null) {
			i++;
		}
		
		if (upperLayer != null) {
			i++;
		}
		
		if (mapLayer != null) {
			i += mapLayer.getImageCount();
		}
		
		// E.g. background, lower and a MapLayer with two images give 4 names, and images 2 and 3
		// go to MapLayer slots 0 and 1.
		String[] names = new String[i];
		i = 0;
		
		if (backgroundLayer != null) {
			names[i] = backgroundLayer.getName();
			i++;
		}
		
		if (lowerLayer != null) {
			names[i] = lowerLayer.getName();
			i++;
		}
		
		if (upperLayer != null) {
			names[i] = upperLayer.getName();
			i++;
		}
		
		if (mapLayer != null) {
			for (int j = 0; j < mapLayer.getImageCount(); j++) {
				names[i] = new StringBuffer(String.valueOf(mapLayer.getImageNames()[j])).append(Names.extensions[0]).toString();
				i++;
			}
		}
		
		return names;
	}
	
	private void attachSequences(TextLabel[] images) {
		int i = 0;
		
		if (backgroundLayer != null) {
			// Index 0 is used directly since the background, when present, is always first.
			backgroundLayer.setImage(images[0].getImage());
			i++;
		}
		
		if (lowerLayer != null) {
			lowerLayer.setImage(images[i].getImage());
			i++;
		}
		
		if (upperLayer != null) {
			upperLayer.setImage(images[i].getImage());
			i++;
		}
		
		if (mapLayer == null) {
			return;
		}
		
		for (int j = 0; j < mapLayer.getImageCount(); j++) {
			mapLayer.setImage(j, images[i].getImage());
			i++;
		}
	}
	
	public final void paintScene(Graphics graphics, boolean withOverlay)	{
		// The whole screen is cleared to black first, so areas no layer covers stay black.
		graphics.setClip(0, 0, GameConfig2.screenRect.width, GameConfig2.screenHeight);
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameConfig2.screenRect.width, GameConfig2.screenHeight);
		
		// The negated camera is the screen offset for the MapLayer and overlay; the other layers
		// use the position set through followCamera or initScroll.
		int screenX = -cameraX;
		int screenY = -cameraY;
		
		if (backgroundLayer != null) {
			graphics.setColor(1118481);
			backgroundLayer.paint(graphics);
		}
		
		if (lowerLayer != null) {
			graphics.setColor(2236962);
			lowerLayer.paint(graphics);
		}
		
		if (upperLayer != null) {
			graphics.setColor(3355443);
			upperLayer.paint(graphics);
		}
		
		if (mapLayer != null) {
			mapLayer.paintObjects(graphics, screenX, screenY);
		}
		
		if (withOverlay) {
			overlay.paint(graphics, screenX, screenY);
		}
	}
	
	public final Overlay getOverlay()	{
		return overlay;
	}
	
	private void buildCollision()	{
		// The grid spans the largest layer height and the background width, all flags starting at
		// 0.
		byte[][] data = new byte[heightTiles][widthTiles];
		collision.setTiles(data);
		
		for (int i = 0; i < 2; i++)	{
			Layer layer = null;
			
			if (i == 0)
				layer = lowerLayer;
			else
				layer = upperLayer;
			
			if (layer == null)
				continue;
			
			for (int j = 0; j < layer.getRowCount(); j++)	{
				for (int k = 0; k < layer.getColumnCount(); k++)	{
					// Flag 2 is ORed into every cell within each lower or upper layer's row and
					// column extent; markTile drops cells beyond the grid.
					collision.markTile((byte) 2, k, j);
				}
			}
		}
		
		for (int l = 0; l < collision.getBlockCount(); l++)	{
			byte tileX = collision.getBlockX()[l];
			byte tileY = collision.getBlockY()[l];
			// Block tiles from the map header get flag 1 on top.
			collision.markTile((byte) 1, tileX, tileY);
		}
	}
	
	public final CollisionMap getCollision()	{
		return collision;
	}
	
	public final int getCameraX()	{
		return cameraX;
	}
	
	public final int getCameraY()	{
		return cameraY;
	}
	
	public final byte getWidthTiles()	{
		return widthTiles;
	}
	
	public final byte getHeightTiles()	{
		return heightTiles;
	}
	
	public final MapLayer getMapLayer()	{
		return mapLayer;
	}
	
	public final String getMapName()	{
		return mapName;
	}
	
	public final void setMapName(String mapName)	{
		this.mapName = mapName;
	}
	
	public final byte getLoadStage()	{
		return loadStage;
	}
	
	/**
	 * Runs one step per call and returns; the caller keeps calling until isReady is true.
	 */
	public final void advanceLoad()	{
		if (loadStage == 0)	{
			if (listener != null)
				listener.addProgress(2);
			
			mapLoader = new LazyLoader(false, (byte) 0, mapName);
			loadStage++;
			return;
		}
		
		if (loadStage == 1)	{
			// Loading continues on the next call while the header is not complete.
			mapLoader.load();
			
			if (mapLoader.isLoaded() == false)
				return;
			
			byte[] buffer = mapLoader.getData().getBytes();
			mapLoader = null;
			// The singleton is used here, which is this object when called through getInstance.
			MapManager manager = MapManager.getInstance();
			manager.collision = new CollisionMap();
			manager.collision.load(buffer);
			loadStage++;
			
			if (listener != null)
				listener.addProgress(2);
			
			return;
		}
		
		if (loadStage == 2)	{
			String[] names = MapManager.getInstance().collision.getLayerFiles();
			byte size = (byte) names.length;
			layerLoaders = new LazyLoader[size];
			
			for (int k = 0; k < size; k++)
				layerLoaders[k] = new LazyLoader(true, (byte) 0, names[k]);
			
			loaderGroup = new LoaderGroup(layerLoaders);
			loadStage++;
			
			if (listener != null)
				listener.addProgress(2);
			
			return;
			
		} else if (loadStage == 3) {
			loaderGroup.loadAll();
			
			if (!loaderGroup.isReady())
				return;
			
			loaderGroup = null;
			loadStage++;
			
			if (listener != null)
				listener.addProgress(2);
			
			return;
			
		} else if (loadStage == 4) {
			// Each layer file starts with type, a source string absent for type 2, name, rows,
			// columns, mode, attribute and option, then type-specific data.
			for (int l = 0; l < layerLoaders.length; l++) {
				byte[] mapData = layerLoaders[l].getData().getBytes();
				DataInputStream input = null;
				
				try {
					input = new DataInputStream(new ByteArrayInputStream(mapData));
					byte type = input.readByte();
					String source = null;
					
					if (type != 2) {
						source = input.readUTF();
					}
					
					String name = input.readUTF();
					byte rows = input.readByte();
					byte columns = input.readByte();
					byte layerMode = input.readByte();
					byte attribute = input.readByte();
					byte option = input.readByte();
					MapObject layer = null;
					
					// The map height is the tallest layer seen.
					if (rows > heightTiles)
						heightTiles = rows;
					
					// the background layer defines the map width
					if (type == 1)
						widthTiles = columns;
					
					if (type == 1) {
						layer = new Layer(type, name, source, rows, columns, layerMode);
						layer.load(input);
						backgroundLayer = (Layer) layer;
					} else if (type == 0) {
						layer = new Layer(type, name, source, rows, columns, layerMode);
						layer.load(input);
						
						// The first type-0 file becomes the lower layer and any later one the
						// upper.
						if (lowerLayer == null)
							lowerLayer = (Layer) layer;
						else
							upperLayer = (Layer) layer;
					} else if (type == 2) {
						layer = mapLayer = new MapLayer(name, source);
						mapLayer.load(input);
					}
					
					layer.setAttribute(attribute);
					layer.setOption(option);
					input.close();
				} catch (Exception e) {
					// A file that fails to parse is printed and the loop goes on with the next
					// file.
					e.printStackTrace();
				} finally {
					try {
						if (input != null)
							input.close();
					} catch (Exception ex) { }
				}
			}
			
			layerLoaders = null;
			// imageLoaders is cleared so stage 5 knows to allocate it.
			imageLoaders = null;
			loadStage++;
			
			if (listener != null)
				listener.addProgress(2);
			
			return;
			
		} else if (loadStage == 5) {
			String[] names = MapManager.getInstance().collectNames();
			byte i = (byte) names.length;
			
			// Stage 5 takes two calls: the first only sizes the loader array, the second fills it
			// and advances.
			if (imageLoaders == null) {
				imageLoaders = new TextLabel[i];
				return;
			}
			
			for (int m = 0; m < i; m++)
				imageLoaders[m] = new TextLabel(true, (byte) 1, names[m]);
			
			loaderGroup = new LoaderGroup(imageLoaders);
			
			if (listener != null)
				listener.addProgress(15);
			
			loadStage++;
			return;
			
		} else if (loadStage == 6) {
			loaderGroup.loadAll();
			
			if (!loaderGroup.isReady())
				return;
			
			// Images are attached in collectNames order before the loaders are dropped.
			MapManager.getInstance().attachSequences(imageLoaders);
			imageLoaders = null;
			loaderGroup = null;
			MapManager.getInstance().buildCollision();

			int playerX = ActorRegistry.getInstance().getPlayer().getX();
			int playerY = ActorRegistry.getInstance().getPlayer().getY();
			// Map size in pixels, e.g. 15 by 20 tiles gives 240 by 320.
			int mapWidth = widthTiles << 4;
			int mapHeight = heightTiles << 4;
			focusX = playerX;
			focusY = playerY;
			
			// center small maps, otherwise center on the player
			if (mapWidth <= GameConfig2.screenRect.width)	{
				// A map no wider than the screen gets a negative camera that centres it, e.g. 160
				// px on a 240-px screen gives -40.
				cameraX = -(GameConfig2.screenRect.width - mapWidth) >> 1;
			} else	{
				// Otherwise the player is centred and the camera clamped, e.g. player at 300 on a
				// 240-px screen gives 180 before clamping.
				cameraX = (playerX - (GameConfig2.screenRect.width >> 1));
				
				if (cameraX < 0)
					cameraX = 0;
				else if (cameraX + GameConfig2.screenRect.width > mapWidth)
					cameraX = (mapWidth - GameConfig2.screenRect.width);
			}
			
			if (mapHeight <= GameConfig2.screenHeight) {
				cameraY = -(GameConfig2.screenHeight - mapHeight) >> 1;
			} else {
				cameraY = (playerY - (GameConfig2.screenHeight >> 1));
				
				if (cameraY < 0)
					cameraY = 0;
				else if (cameraY + GameConfig2.screenHeight > mapHeight)
					cameraY = (mapHeight - GameConfig2.screenHeight);
			}
			
			// Layers receive the starting camera here; later moves reach them through
			// followCamera.
			if (backgroundLayer != null)
				backgroundLayer.initBackground(cameraX, cameraY);
			
			if (lowerLayer != null)
				lowerLayer.initScroll(cameraX, cameraY);
			
			if (upperLayer != null)
				upperLayer.initScroll(cameraX, cameraY);
			
			loadStage++;
			
			if (listener != null)
				listener.addProgress(5);
			
			ready = true;
		}
	}
	
	/**
	 * Resets the step counter and ready flag and keeps the listener; map data is replaced by the
	 * following load steps.
	 */
	public final void start(byte mode, MapListener listener)	{
		loadStage = 0;
		this.listener = listener;
		ready = false;
	}
	
	public final byte getKind()	{
		return 1;
	}
	
	public final boolean isReady()	{
		return ready;
	}
	
	public final byte getLayer() {
        return 0;
    }
	
	public static void resetStatics() {
	}
	
	/**
	 * Drops the instance so getInstance builds a new one.
	 */
	public static void clears() {
        instance = null;
    }
}
