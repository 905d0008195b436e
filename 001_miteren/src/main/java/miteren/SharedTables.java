package miteren;

/**
 * The unit cube: its eight corners, corner i at (i & 1, i >> 1 & 1, i >> 2 & 1), and per face in
 * EnumFacing order the four corners counter-clockwise seen from outside.
 */
final class SharedTables {
	static int[][] createFaceIndexTable() {
		return new int[][] { { 0, 1, 5, 4 }, { 2, 6, 7, 3 }, { 0, 2, 3, 1 }, { 4, 5, 7, 6 }, { 0, 4, 6, 2 }, { 1, 3, 7, 5 } };
	}

	static CubeCorner[] createVectorTable() {
		CubeCorner[] corners = new CubeCorner[8];
		for (int i = 0; i < 8; i++) {
			corners[i] = new CubeCorner();
			corners[i].x = i & 1;
			corners[i].y = i >> 1 & 1;
			corners[i].z = i >> 2 & 1;
		}
		return corners;
	}
}
