package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

import org.junit.Test;

public class BlockStateTest {
	static final class Property implements IProperty {
		final String name;
		final List values;

		Property(String name, Comparable... values) {
			this.name = name;
			this.values = Arrays.asList(values);
		}

		public String func_177701_a() {
			return name;
		}

		public Collection func_177700_c() {
			return values;
		}

		public String func_177702_a(Comparable value) {
			return value.toString();
		}
	}

	static final Property LIT = new Property("lit", false, true);
	static final Property COLOR = new Property("color", "red", "green", "blue");

	// Every state, changed in each property to each value, is the state with exactly that map.
	static void assertMovesLikeATable(List states) {
		Map byMap = new HashMap();
		for (Object state : states) {
			byMap.put(((IBlockState) state).func_177228_b(), state);
		}
		assertEquals(6, byMap.size());
		for (Object state : states) {
			for (Property property : new Property[] {LIT, COLOR}) {
				for (Object value : property.values) {
					Map expected = new HashMap(((IBlockState) state).func_177228_b());
					expected.put(property, value);
					assertSame(byMap.get(expected), ((IBlockState) state).func_177226_a(property, (Comparable) value));
				}
			}
		}
	}

	@Test
	public void stateTableBuilderFillsTheVanillaContainer() {
		Block block = new Block(Material.ROCK) {
			protected BlockStateContainer createBlockState() {
				return new BlockStateContainer(this, COLOR, LIT);
			}
		};
		BlockStateContainer container = block.func_176194_O();
		do_.buildStateMap(container, block, new IProperty[] {COLOR, LIT}, ImmutableMap.of());
		assertEquals(6, container.FCi.size());
		assertMovesLikeATable(container.func_177619_a());
		BlockStateContainer.StateImplementation state = (BlockStateContainer.StateImplementation) container.func_177621_b();
		assertEquals(3, state.field_177238_c.size());
		assertEquals(state.func_177226_a(LIT, true), state.field_177238_c.get(LIT, true));
		assertNull(MiteRenHelper.lookupWithProperty((StateLookupTable) state.field_177238_c, "lit", true));

		BlockStateContainer single = new Block(Material.ROCK).func_176194_O();
		do_.buildStateMap(single, null, new IProperty[0], ImmutableMap.of());
		assertTrue(((BlockStateContainer.StateImplementation) single.func_177621_b()).field_177238_c.isEmpty());
	}

	@Test
	public void stateContainerIndexesStatesByValueBits() {
		Block block = new Block(Material.ROCK);
		StateContainer container = new StateContainer(block, LIT, COLOR);
		// color takes bits 0-1 and lit bit 2, so slot 3 (color 3) stays empty.
		assertEquals(7, container.validStates.length);
		assertNull(container.validStates[3]);
		assertEquals(ImmutableMap.of(COLOR, "blue", LIT, true), container.validStates[6].func_177228_b());
		assertEquals(ImmutableMap.of(COLOR, "red", LIT, false), container.func_177621_b().func_177228_b());
		assertMovesLikeATable(container.func_177619_a());
		assertEquals(3, ((ImmutableTable) container.validStates[0].field_177238_c).size());
		assertSame(COLOR, container.func_185920_a("color"));
		try {
			container.func_177621_b().func_177226_a(COLOR, "pink");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("invalid value pink for property color", e.getMessage());
		}
		try {
			new StateContainer(block, new Property("Bad", 1));
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("invalid property name Bad"));
		}
		assertMovesLikeATable(new StateContainer(block, LIT, COLOR) {
		}.func_177619_a());
	}
}
