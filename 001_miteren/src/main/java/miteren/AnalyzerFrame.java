package miteren;

final public class AnalyzerFrame {
	public AnalyzerFrame(int locals, int maxStack) {
		// One array holds the locals followed by the stack slots.
		this.values = new AnalyzerValue[locals + maxStack];
		this.locals = locals;
	}

	public AnalyzerFrame(AnalyzerFrame source) {
		// The maximum stack size is recovered as the array length minus locals.
		this(source.locals, source.values.length - source.locals);
		NameMapper.copyFrom(this, source);
	}

	final public String toString() {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < locals; i++) {
			sb.append(NameMapper.localAt(this, i));
		}
		sb.append(' ');
		for(int i = 0; i < top; i++) {
			sb.append(NameMapper.stackAt(this, i).toString());
		}
		return sb.toString();
	}

	public int top;
	public int locals;
	public AnalyzerValue returnValue;
	public AnalyzerValue[] values;
}
