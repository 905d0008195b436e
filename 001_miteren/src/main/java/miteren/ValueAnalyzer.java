/*
 * Abstract set of hooks for a bytecode value analysis. Subclasses create values for new, constant
 * and multi-array instructions, and compute results of unary, binary and n-ary operations. They
 * also check stores and returns and merge two values where flows meet. Each method declared to
 * throw AnalyzerException may reject a value that way.
 */
package miteren;

import java.util.List;

public abstract class ValueAnalyzer {
	private int asmApi;

	public abstract AnalyzerValue merge(AnalyzerValue first, AnalyzerValue second);

	public abstract AnalyzerValue naryOperation(AbstractNode insn, AnalyzerValue value1, AnalyzerValue value2, AnalyzerValue value3) throws AnalyzerException;

	public abstract AnalyzerValue binaryOperation(AbstractNode insn, AnalyzerValue value1, AnalyzerValue value2) throws AnalyzerException;

	public abstract AnalyzerValue unaryOperation(AbstractNode insn, AnalyzerValue value) throws AnalyzerException;

	public abstract AnalyzerValue newMultiArrayValue(AbstractNode insn, List values) throws AnalyzerException;

	public abstract AnalyzerValue newConstantValue(TypeConstant entry);

	public abstract AnalyzerValue newOperation(AbstractNode insn);

	public abstract void storeOperation(AbstractNode insn, AnalyzerValue value, AnalyzerValue expected) throws AnalyzerException;

	public abstract AnalyzerValue returnOperation(AbstractNode insn, AnalyzerValue value) throws AnalyzerException;

	public ValueAnalyzer() {
		// asmApi is private and set only here.
		this.asmApi = 393216;
	}
}
