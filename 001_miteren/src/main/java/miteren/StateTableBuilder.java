/*
 * Builds lookup data for a block's states. With more than one state, it maps each state's property
 * map, wrapped in an OpenHashMap, to that state in a LinearProbeMap stored on the container as
 * FCi. It then gives each state in the map a StateLookupTable built from that state. A single
 * state gets an empty table instead.
 */
package miteren;

import com.google.common.collect.ImmutableTable;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class StateTableBuilder {
	public static void buildStateMap(BlockStateContainer container) {
		int size;
		if((size = container.func_177619_a().size()) <= 1) {
			// With assertions enabled, anything other than exactly one state in this branch raises
			// an AssertionError.
			if(!assertionsDisabled && size != 1) {
				throw new AssertionError();
			}
			((BlockStateContainer.StateImplementation)container.func_177619_a().get(0)).field_177238_c = ImmutableTable.of();
			return;
		}

		// The map is sized to the state count.
		Map stateMap = new LinearProbeMap(size);
		Iterator stateIterator = container.func_177619_a().iterator();

		while(stateIterator.hasNext()) {
			IBlockState state = (IBlockState)stateIterator.next();
			stateMap.put(new OpenHashMap(state.func_177228_b()), (BlockStateContainer.StateImplementation)state);
		}

		container.FCi = stateMap;
		// Tables are built only after the map is complete and stored, and only for states reached
		// through its values.
		Iterator implementationIterator = stateMap.values().iterator();

		while(implementationIterator.hasNext()) {
			BlockStateContainer.StateImplementation implementation;
			(implementation = (BlockStateContainer.StateImplementation)implementationIterator.next()).field_177238_c = new StateLookupTable(implementation);
		}
	}

	private static boolean assertionsDisabled = !StateTableBuilder.class.desiredAssertionStatus();
}
