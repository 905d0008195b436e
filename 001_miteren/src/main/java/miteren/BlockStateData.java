package miteren;

import java.util.List;

public final class BlockStateData implements org.objectweb.asm.Opcodes {

	public int version;

	public BasicBlock state;
	public int count;
	public boolean[] flags;
	public DoubleEndedArray[] views;
	public int[] counts;
	public TrackingEntry[] tiles;

	public List[] lists;

	public final ValueAnalyzer owner;

	/**
	 * owner is fixed at construction; every other field starts null or zero.
	 */
	public BlockStateData(ValueAnalyzer analyser) {
		this.owner = analyser;
	}
}
