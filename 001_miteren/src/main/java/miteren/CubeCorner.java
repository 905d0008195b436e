/*
 * Mutable holder of coordinates, a scale starting at 1.0 and running sums. DEFAULT is one shared
 * volatile instance and CORNERS is a table built at class load.
 */
package miteren;

public final class CubeCorner {
	public double x;
	public double y;
	public double z;

	public static volatile CubeCorner DEFAULT = new CubeCorner();

	public static final CubeCorner[] CORNERS = SharedTables.createVectorTable();

	public double scale = 1.0;

	public double sumX;

	public double sumY;

	public double sumZ;
	public double weight;
	public double bias;
	public static int instanceCount = 0;
}
