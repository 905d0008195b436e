package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of a parsed chat line: the root and [name=value] elements hold children, text leaves
 * have none.
 */
final class TextTag {
	final List children;
	final String text;
	final String name;
	final String value;

	TextTag() {
		this(null, null);
	}

	TextTag(String text) {
		this.children = null;
		this.text = text;
		this.name = null;
		this.value = null;
	}

	TextTag(String name, String value) {
		this.children = new ArrayList();
		this.text = null;
		this.name = name;
		this.value = value;
	}
}
