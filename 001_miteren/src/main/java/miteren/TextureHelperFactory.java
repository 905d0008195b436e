package miteren;

final class TextureHelperFactory {
	static TextureHelper create() {
		return new TextureHelper();
	}
}
