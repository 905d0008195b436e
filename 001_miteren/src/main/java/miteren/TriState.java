/*
 * Three-valued setting with a shared ConfigHandler instance for TriState values.
 */
package miteren;

public enum TriState
{
	TRUE,
	FALSE,
	AUTO;
	
	public static final ConfigHandler<TriState> serializer = new EnumSerializer();
}
