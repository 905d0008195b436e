package miteren;

/**
 * A three-state setting; serializer converts values for configuration.
 */
public enum StateHolder
{
	TRUE,
	FALSE,
	AUTO;
	
	public static final ConfigHandler<StateHolder> serializer = new EnumSerializer();
}
