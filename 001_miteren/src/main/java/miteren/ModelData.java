package miteren;

import java.util.Arrays;

final class ModelData {

	public String label,names[];
	public byte flag = 0,mode;
	public int count,ints[];
	public long longs[];
	public byte bytes[];
	public float vertices[];
	public String strings[];

	public ModelData() {
		super();
	}

	/**
	 * Arrays are deep-copied when present, so edits to the copy do not reach the source; nulls
	 * stay null.
	 */
	public ModelData(final ModelData data) {
		super();

		label = data.label;
		flag = data.flag;
		mode = data.mode;

		if (data.ints != null) ints = Arrays.copyOf(data.ints,data.ints.length);
		if (data.names != null) names = Arrays.copyOf(data.names,data.names.length);
		if (data.strings != null) strings = Arrays.copyOf(data.strings,data.strings.length);
		if (data.vertices != null) vertices = Arrays.copyOf(data.vertices,data.vertices.length);
		if (data.longs != null) longs = Arrays.copyOf(data.longs,data.longs.length);

		count = data.count;

		if (data.bytes != null) bytes = Arrays.copyOf(data.bytes,data.bytes.length);

	}

	static {
		new ModelData();
	}

}
