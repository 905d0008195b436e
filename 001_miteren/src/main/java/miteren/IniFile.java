package miteren;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An INI document kept line by line: "[section]" headers, "key = value" entries, and comment
 * ('#' or ';') and blank lines, which a rewrite keeps. Keys before the first header are in the
 * section "". Two documents are equal when their lines are.
 */
public final class IniFile {
	public final List<String> lines = new ArrayList<>();

	/**
	 * Reads a document; a line that is no header, entry, comment or blank fails with its line
	 * number.
	 */
	public static IniFile read(BufferedReader reader) throws IOException, LineParseException {
		IniFile ini = new IniFile();

		for (String line; (line = reader.readLine()) != null; ) {
			ini.lines.add(line);
			line = line.trim();

			if (line.startsWith("[") && !line.endsWith("]")) {
				throw new LineParseException(ini.lines.size(), "invalid section header " + line);
			} else if (isEntry(line) && line.indexOf('=') <= 0) {
				throw new LineParseException(ini.lines.size(), "expected key = value, found " + line);
			}
		}

		return ini;
	}

	/**
	 * Index of the key's entry in the section, or -1.
	 */
	public int find(String section, String key) {
		String current = "";

		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();

			if (line.startsWith("[")) {
				current = sectionOf(line);
			} else if (isEntry(line) && current.equals(section) && keyOf(line).equals(key)) {
				return i;
			}
		}

		return -1;
	}

	public String valueAt(int index) {
		String line = lines.get(index);
		return line.substring(line.indexOf('=') + 1).trim();
	}

	/**
	 * Replaces the key's entry; a missing key is added after the last entry of its section, a
	 * missing section at the end.
	 */
	public void set(String section, String key, String value) {
		String entry = key + " = " + value;
		int index = find(section, key);

		if (index >= 0) {
			lines.set(index, entry);
			return;
		}

		String current = "";
		index = section.isEmpty() ? 0 : -1;

		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();

			if (line.startsWith("[")) {
				current = sectionOf(line);
			}

			if (current.equals(section) && (line.startsWith("[") || isEntry(line))) {
				index = i + 1;
			}
		}

		if (index < 0) {
			lines.add("[" + section + "]");
			index = lines.size();
		}

		lines.add(index, entry);
	}

	private static boolean isEntry(String line) {
		return !line.isEmpty() && line.charAt(0) != '#' && line.charAt(0) != ';' && line.charAt(0) != '[';
	}

	private static String sectionOf(String header) {
		return header.substring(1, header.length() - 1).trim();
	}

	private static String keyOf(String entry) {
		return entry.substring(0, entry.indexOf('=')).trim();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof IniFile && lines.equals(((IniFile) other).lines);
	}

	@Override
	public int hashCode() {
		return lines.hashCode();
	}
}
