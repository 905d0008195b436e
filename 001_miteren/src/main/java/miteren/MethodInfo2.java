package miteren;

import java.util.List;

/**
 * A try-catch block: start, end and handler labels and the caught type; the lists start null.
 */
public final class MethodInfo2 {
	
	public LabelRef start,end,handler;
	public List visibleTypeAnnotations,invisibleTypeAnnotations;
	public String type;
	
	public MethodInfo2(final LabelRef start,final LabelRef end,final LabelRef handler,final String type) {
	
		this.start = start;
		this.end = end;
		this.handler = handler;
		this.type = type;
		
	}

}
