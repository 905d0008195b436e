package miteren;

import java.util.List;

/**
 * Value interpreter for data-flow analysis. Subclasses compute the value each instruction
 * produces, and merge combines values where control paths join.
 */
public abstract class ValueAnalyzer {
	private int asmApi;

	public abstract Sized merge(Sized first, Sized second);

	public abstract Sized naryOperation(AbstractNode insn, Sized value1, Sized value2, Sized value3) throws AnalyzerException;

	public abstract Sized binaryOperation(AbstractNode insn, Sized value1, Sized value2) throws AnalyzerException;

	public abstract Sized unaryOperation(AbstractNode insn, Sized value) throws AnalyzerException;

	public abstract Sized newMultiArrayValue(AbstractNode insn, List values) throws AnalyzerException;

	public abstract Sized newConstantValue(TypeConstant entry);

	public abstract Sized newOperation(AbstractNode insn);

	public abstract void storeOperation(AbstractNode insn, Sized value, Sized expected) throws AnalyzerException;

	public abstract Sized returnOperation(AbstractNode insn, Sized value) throws AnalyzerException;

	public ValueAnalyzer() {
		this.asmApi = 393216;
	}
}
