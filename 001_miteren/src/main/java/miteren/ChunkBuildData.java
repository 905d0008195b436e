/*
 * Mutable per-chunk scratch state. The constructor allocates fixed-size arrays and collections
 * that other code fills and reads directly through public fields, and a static block builds two
 * byte tables shared by every instance.
 */
package miteren;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

class ChunkBuildData {
	public final IntList scratch;
	public short shortCount;
	public short[] shortBuffer;
	public final int[] quadCounts;
	public final Set seenSet;
	public final int[][] faceIndices;
	public final int[] sideCounts;
	public byte renderPass;
	public byte lightLevel;
	public byte layerFlags;
	public byte sideFlags;
	public int layerCount;
	public String modelName;
	public String[] layerNames;
	public String[] extraNames;
	public byte[] layerData;
	public int[][] layerIndices;
	public byte[] packedNibbles;
	public IBakedModel[][] bakedGrid;
	public Map propertyMap;
	public TextureAtlasSprite sprite;
	public boolean built;
	public boolean dirty;
	public boolean visible;
	public int offset;
	public int vertexCount;
	public int generation;
	public IBakedModel[] bakedModels;
	public TextureAtlasSprite[] sprites;

	public static final byte[] FACE_DIRECTIONS;
	public static final byte[] FACE_OFFSETS;

	/**
	 * True when assertions are disabled for this class.
	 */
	static final boolean assertionsOff = !ChunkBuildData.class.desiredAssertionStatus();

	public ChunkBuildData() {
		this.layerNames = new String[12];
		this.sprites = new TextureAtlasSprite[12];
		this.extraNames = new String[12];
		// layerCount starts at 1, not 0.
		this.layerCount = 1;
		this.quadCounts = new int[97];
		// seenSet stores no nulls: its add throws on a null element.
		this.seenSet = new OpenHashSet((byte) 0);
		this.faceIndices = SharedTables.createFaceIndexTable();
		this.sideCounts = new int[7];
		this.bakedModels = new IBakedModel[6];
		this.offset = 0;
		this.layerFlags = 0;
		this.bakedGrid = new IBakedModel[6][];
		this.layerIndices = new int[6][];
		this.propertyMap = new LinearProbeMap();
		this.shortBuffer = new short[256];
		this.scratch = new IntList();
		// One byte per two shortBuffer entries, rounded up: (256 + 1) / 2 gives 128.
		this.packedNibbles = new byte[(this.shortBuffer.length + 1) / 2];
	}

	static {
		// Both tables hold 48 entries, are built once at class load and are shared by every
		// instance.
		FACE_DIRECTIONS = new byte[] { 0, 3, 1, 2, 1, 2, 0, 3, 2, 0, 3, 1, 3, 1, 2, 0, 4, 4, 4, 4, 5, 5, 5, 5, 0, 0, 0,
				0, 1, 1, 1, 1, 2, 5, 3, 4, 3, 4, 2, 5, 4, 2, 5, 3, 5, 3, 4, 2 };
		FACE_OFFSETS = new byte[] { 0, 0, 0, 2, 0, 2, 0, 0, 0, 2, 2, 2, 0, 0, 2, 0, 0, 1, 2, 3, 0, 3, 2, 1, 0, 1, 2, 3,
				0, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}
}
