package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Lookup-switch instruction with parallel key and target lists.
 */
public final class LookupSwitchNode extends AbstractNode {

	private List keys;

	public LabelRef defaultTarget;
	public List targets;

	/**
	 * Null arrays give empty lists, so remap can pass null keys and add them afterwards.
	 */
	public LookupSwitchNode(final LabelRef defaultTarget, final int[] keyArray, final LabelRef[] targetArray) {
		super(171);
		this.defaultTarget = defaultTarget;
		this.keys = new ArrayList(keyArray == null ? 0 : keyArray.length);
		this.targets = new ArrayList(targetArray == null ? 0 : targetArray.length);
		if (keyArray != null) for (int i = 0; i < keyArray.length; ++i) {
			this.keys.add(Integer.valueOf(keyArray[i]));
		}

		if (targetArray != null) this.targets.addAll(Arrays.asList(targetArray));
	}

	@Override
	public final int getType() {
		return 12;
	}

	/**
	 * Unboxes keys and resolves labels at visit time, so list edits made before visiting are
	 * honoured.
	 */
	@Override
	public final void accept(final MethodVisitorBase visitor) {
		final int[] keyArray = new int[this.keys.size()];
		for (int i = 0; i < keyArray.length; ++i) {
			keyArray[i] = (Integer) this.keys.get(i);
		}

		final CodeLabel[] labels = new CodeLabel[this.targets.size()];
		for (int i = 0; i < labels.length; ++i) {
			labels[i] = NameMapper.resolveLabel((LabelRef) this.targets.get(i));
		}

		visitor.visitLookupSwitchInsn(NameMapper.resolveLabel(this.defaultTarget),keyArray,labels);
		AsmUtil.acceptAnnotations(this,visitor);
	}

	/**
	 * Targets and default are mapped through the map; keys are copied as they are, then node info
	 * is copied.
	 */
	@Override
	public final AbstractNode remap(final Map map) {
		LookupSwitchNode copy;
		(copy = new LookupSwitchNode(NameMapper.remapLabel(this.defaultTarget,map),(int[]) null,NameMapper.remapLabels(this.targets,map))).keys.addAll(this.keys);
		return AsmUtil.copyMetadata(copy,this);
	}

}
