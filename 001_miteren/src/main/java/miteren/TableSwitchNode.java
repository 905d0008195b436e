package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * TABLESWITCH over the keys min to max, one target per key.
 */
public final class TableSwitchNode extends AbstractNode {

	public int min;
	public int max;
	public LabelRef defaultTarget;
	public List targets;

	public TableSwitchNode(int min, int max, LabelRef defaultTarget, LabelRef... targets) {
		super(170);
		this.min = min;
		this.max = max;
		this.defaultTarget = defaultTarget;
		this.targets = new ArrayList(Arrays.asList(targets));
	}

	@Override
	public final int getType() {
		return 11;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		CodeLabel[] labels = new CodeLabel[this.targets.size()];
		for (int i = 0; i < labels.length; ++i) {
			labels[i] = NameMapper.resolveLabel((LabelRef) this.targets.get(i));
		}
		visitor.visitTableSwitchInsn(this.min, this.max, NameMapper.resolveLabel(this.defaultTarget), labels);
		AsmUtil.acceptAnnotations(this, visitor);
	}

	@Override
	public final AbstractNode remap(Map labels) {
		return AsmUtil.copyMetadata(new TableSwitchNode(this.min, this.max, NameMapper.remapLabel(this.defaultTarget, labels),
				NameMapper.remapLabels(this.targets, labels)), this);
	}
}
