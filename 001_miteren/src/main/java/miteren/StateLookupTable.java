package miteren;

import java.util.Map;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;

import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

/**
 * A state's table of neighbor states, (property, other value) to the state differing in that
 * value only; get looks the state up in its container's FCi, the views are built on first use.
 */
public class StateLookupTable extends com.google.common.collect.ImmutableTableBase {
	final IBlockState state;
	private ImmutableTable cells;

	public StateLookupTable(BlockStateContainer.StateImplementation state) {
		this.state = state;
	}

	@Override
	public Object get(Object property, Object value) {
		return MiteRenHelper.lookupWithProperty(this, property, value);
	}

	private ImmutableTable cells() {
		if (cells == null) {
			ImmutableTable.Builder builder = ImmutableTable.builder();
			for (Object entry : state.func_177228_b().entrySet()) {
				IProperty property = (IProperty) ((Map.Entry) entry).getKey();
				for (Comparable value : MiteRenHelper.getPropertyValues(property)) {
					if (!value.equals(((Map.Entry) entry).getValue())) {
						builder.put(property, value, get(property, value));
					}
				}
			}
			cells = builder.build();
		}
		return cells;
	}

	@Override
	public ImmutableMap rowMap() {
		return cells().rowMap();
	}

	@Override
	public ImmutableMap columnMap() {
		return cells().columnMap();
	}

	@Override
	public int size() {
		return cells().size();
	}

	@Override
	protected ImmutableSet createCellSet() {
		return cells().cellSet();
	}

	@Override
	protected ImmutableCollection createValues() {
		return cells().values();
	}
}
