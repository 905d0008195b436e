package miteren;

/**
 * Neighbor table of a state built from its index; get is the state's own func_177226_a.
 */
public final class IndexedStateLookupTable extends StateLookupTable {
	public IndexedStateLookupTable(StateImplementation state) {
		super(state);
	}

	@Override
	public Object get(Object property, Object value) {
		return MiteRenHelper.withProperty(this, property, value);
	}
}
