package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A stack map frame: the kind of frame and its local and stack types, where a LabelRef stands for
 * an uninitialized object made at that label.
 */
public final class FrameNode extends AbstractNode {

	public int type;
	public List local;
	public List stack;

	public FrameNode(int type, List local, List stack) {
		super(-1);
		this.type = type;
		this.local = local;
		this.stack = stack;
	}

	@Override
	public final int getType() {
		return 14;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		visitor.visitFrame(this.type, this.local.size(), types(this.local, null), this.stack.size(), types(this.stack, null));
	}

	@Override
	public final AbstractNode remap(Map labels) {
		return new FrameNode(this.type, new ArrayList(Arrays.asList(types(this.local, labels))),
				new ArrayList(Arrays.asList(types(this.stack, labels))));
	}

	/**
	 * The types as an array, with each LabelRef resolved to its label, or mapped through labels
	 * when given.
	 */
	private static Object[] types(List list, Map labels) {
		Object[] types = list.toArray();
		for (int i = 0; i < types.length; ++i) {
			if (types[i] instanceof LabelRef) {
				types[i] = labels == null ? NameMapper.resolveLabel((LabelRef) types[i]) : labels.get(types[i]);
			}
		}
		return types;
	}
}
