package miteren;

import java.util.List;

/**
 * A try-catch block: start, end and handler labels and the caught type; the lists start null.
 */
public final class TryCatchBlockNode {
	
	public LabelRef start,end,handler;
	public List visibleTypeAnnotations,invisibleTypeAnnotations;
	public String type;
	
	public TryCatchBlockNode(final LabelRef start,final LabelRef end,final LabelRef handler,final String type) {
	
		this.start = start;
		this.end = end;
		this.handler = handler;
		this.type = type;
		
	}

}
