package miteren;

import com.google.common.collect.ImmutableMap;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

/**
 * State of a StateContainer: the exact container builds it from its index, whose bit fields hold
 * the value index of each property, and moves between states by index arithmetic; a subclass of
 * the container builds it from a property map and the table func_177235_a fills.
 */
public class StateImplementation extends BlockStateContainer.StateImplementation {
	private final StateContainer container;
	private final int index;

	/**
	 * Reads the container under construction from StateContainer.instance.
	 */
	public StateImplementation(Block block, int index) {
		super(block, StateContainer.instance.buildPropertyMap(index));
		this.container = StateContainer.instance;
		this.index = index;
		this.field_177238_c = new IndexedStateLookupTable(this);
	}

	public StateImplementation(Block block, ImmutableMap properties) {
		super(block, properties);
		this.container = null;
		this.index = -1;
	}

	@Override
	public IBlockState func_177226_a(IProperty property, Comparable value) {
		if (container == null) {
			return super.func_177226_a(property, value);
		}
		return container.validStates[container.withValue(property, value, index)];
	}
}
