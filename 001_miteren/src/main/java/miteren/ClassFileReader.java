package miteren;

import java.io.IOException;
import java.io.InputStream;

import org.objectweb.asm.ClassReader;

/**
 * A class file ready to be visited, read by the class-file library's reader.
 */
final class ClassFileReader extends ClassReader {

	ClassFileReader(InputStream in) throws IOException {
		super(in);
	}

}
