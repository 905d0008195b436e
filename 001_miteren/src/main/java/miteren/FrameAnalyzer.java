package miteren;

import java.util.List;

public final class FrameAnalyzer implements org.objectweb.asm.Opcodes {

	public int version;

	public InsnList instructions;
	public int count;
	public boolean[] flags;
	public AnalyzerFrame[] frames;
	public int[] counts;
	public Subroutine[] subroutines;

	public List[] lists;

	public final ValueAnalyzer interpreter;

	/**
	 * interpreter is fixed at construction; every other field starts null or zero.
	 */
	public FrameAnalyzer(ValueAnalyzer interpreter) {
		this.interpreter = interpreter;
	}
}
