package miteren;

import java.util.List;

public final class BlockStateData implements org.objectweb.asm.Opcodes {

	public int version;

	public BasicBlock instructions;
	public int count;
	public boolean[] flags;
	public DoubleEndedArray[] frames;
	public int[] counts;
	public TrackingEntry[] subroutines;

	public List[] lists;

	public final ValueAnalyzer interpreter;

	/**
	 * interpreter is fixed at construction; every other field starts null or zero.
	 */
	public BlockStateData(ValueAnalyzer interpreter) {
		this.interpreter = interpreter;
	}
}
