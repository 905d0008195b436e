/*
 * 4x4 matrix of doubles in a flat 16-element array, read and written through NameMapper's element
 * accessors. equals compares element by element with a 1e-5 tolerance, and toString prints four
 * comma-separated rows. IDENTITY holds the identity values in the same flat layout.
 */
package miteren;

public class Matrix4
{
    public static final double[] IDENTITY;
    
    static {
        Matrix4.class.desiredAssertionStatus();
        NameMapper.setMatrixElement(NameMapper.setMatrixElement(NameMapper.setMatrixElement(NameMapper.setMatrixElement(new Matrix4(), 0, 0, 1.0), 1, 1, 1.0), 2, 2, 1.0), 3, 3, 1.0);
        // Ones sit at indices 0, 5, 10 and 15, the diagonal of a 4x4 grid stored row by row.
        IDENTITY = new double[] { 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0 };
    }
    
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Matrix4)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        final Matrix4 matrix4;
        final double[] values = (matrix4 = (Matrix4)o).values;
        for (int i = 0; i < 16; ++i) {
            // Elements match within 1e-5; e.g. 1.0 and 1.000004 are equal, but 1.0 and 1.00002 are
            // not.
            if (Math.abs(this.values[i] - values[i]) > 1.0E-5) {
                return false;
            }
        }
        return true;
    }
    
    public final double[] values=new double[16];

    @Override
    public String toString() {
        String str = "m4x4[";
        for (int i = 0; i < 4; ++i) {
            str += "\n  ";
            for (int j = 0; j < 4; ++j) {
                if (j != 0) {
                    str += ", ";
                }
                str += NameMapper.getMatrixElement(this, i, j);
            }
        }
        return str + "\n]";
    }
}
