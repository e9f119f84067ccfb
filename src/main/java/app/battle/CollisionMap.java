/*
 * Parses a map header from a byte buffer into layer file names and a list of block tile
 * coordinates, then holds a grid of per-tile flag bytes that the caller supplies through setTiles
 * and fills through markTile. isSolid turns pixel positions into 16-pixel tiles and asks
 * isSolidTile, which counts any tile off the grid or with any flag set as solid. setTiles must run
 * before isSolidTile, isSolid or markTile, because all three read the grid.
 */
package app.battle;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class CollisionMap
{
	private byte layerFileCount;
	
	private String[] layerFiles;
	
	private short blockCount;
	
	private byte[] blockX;
	
	private byte[] blockY;
	
	private byte[][] tiles;
	
	public final void load(byte[] buffer)	{
		DataInputStream input = null;
		
		try {
			input = new DataInputStream(new ByteArrayInputStream(buffer));
			// The leading string is read only to move past it.
			input.readUTF();
			layerFileCount = input.readByte();
			layerFiles = new String[layerFileCount];
			
			for (int i = 0; i < layerFileCount; i++) {
				String script = input.readUTF();
				// Each stored name gets Names.extensions[2] appended.
				layerFiles[i] = new StringBuffer(String.valueOf(script)).append(Names.extensions[2]).toString();
			}

			blockCount = input.readShort();
			blockX = new byte[blockCount];
			blockY = new byte[blockCount];
			
			for (int k = 0; k < blockCount; k++) {
				blockX[k] = input.readByte();
				blockY[k] = input.readByte();
			}

			return;
		} catch (Exception e) {
			// On a read error the trace is printed and the fields keep whatever was assigned
			// before the failure.
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}		 
			} catch (Exception ex) { }
		}
	}
	
	public final String[] getLayerFiles()	{
		return this.layerFiles;
	}
	
	// tiles outside the map count as solid
	public final boolean isSolidTile(int tileX, int tileY)	{
		if (tileY < 0 || tileY >= this.tiles.length) {
			return true;
		}

		// The column bound comes from row 0, so every row is taken to be as wide as the first.
		if (tileX < 0 || tileX >= this.tiles[0].length) {
			return true;
		}

		if (this.tiles[tileY][tileX] != 0) {
			return true;
		}

		return false;
	}
	
	public final boolean isSolid(int pixelX, int pixelY)	{
		if (pixelX < 0 || pixelY < 0) {
			return true;
		}

		// Shifting by 4 divides by the 16-pixel tile size, e.g. pixel (37, 15) becomes tile (2,
		// 0).
		int tileX = pixelX >> 4;
		int tileY = pixelY >> 4;
		return isSolidTile(tileX, tileY);
	}
	
	public final void markTile(byte flag, int tileX, int tileY)	{
		if (tileY < 0 || tileY >= this.tiles.length) {
			return;
		}

		if (tileX < 0 || tileX >= this.tiles[0].length) {
			return;
		}

		// OR keeps flags already set on the tile, so marks from different sources add up.
		this.tiles[tileY][tileX] = (byte) (this.tiles[tileY][tileX] | flag);
	}
	
	public final void setTiles(byte[][] flags)	{
		this.tiles = flags;
	}
	
	public final short getBlockCount()	{
		return this.blockCount;
	}
	
	public final byte[] getBlockX()	{
		return this.blockX;
	}
	
	public final byte[] getBlockY()	{
		return this.blockY;
	}
}
