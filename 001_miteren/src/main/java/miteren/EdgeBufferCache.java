package miteren;

final class EdgeBufferCache {
	static final ThreadLocal local = new ThreadLocal() {
		@Override
		protected Object initialValue() {
			return new EdgeBuffers();
		}
	};
}
