package miteren;

/**
 * Iterates the values of an OpenHashMap, for its values() view.
 */
final class OpenHashMapValueIterator extends MapIterator {
	OpenHashMapValueIterator(OpenHashMap map) {
		super(map, (byte) 0);
	}

	@Override
	public Object next() {
		NameMapper.advance(this);
		return map.values[index];
	}
}
