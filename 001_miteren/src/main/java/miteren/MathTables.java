/*
 * Holds one float table built by BlockVertexWriter at class load.
 */
package miteren;

public final class MathTables {
   public static final float[] table = BlockVertexWriter.createTable();
}
