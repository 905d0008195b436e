/*
 * Color table built once by MiteRenHelper.createColorTable when the class initializes.
 */
package miteren;

public final class ColorTable
{

    public static final int[] table = MiteRenHelper.createColorTable();
    
}
