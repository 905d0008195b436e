package miteren;

public final class Vector32 {
	public double x;
	public double y;
	public double z;

	/**
	 * Volatile, so a replacement instance becomes visible to all threads.
	 */
	public static volatile Vector32 DEFAULT = new Vector32();

	public static final Vector32[] CORNERS = SharedTables.createVectorTable();

	public double scale = 1.0;

	public double sumX;

	public double sumY;

	public double sumZ;
	public double weight;
	public double bias;
	public static int instanceCount = 0;
}
