/*
 * Builds every state of a block by packing each property's value index into its own bit field of
 * an int, so that int indexes validStates directly. The constructor sorts the properties, assigns
 * field widths and offsets, then steps through all value combinations like an odometer. withValue
 * and buildPropertyMap read the same fields back. For subclasses, states come from createState
 * with property maps, and once all of them exist each receives the shared map from property maps
 * to states.
 */
package miteren;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;

public class StateContainer {
    public StateContainer(final Block block, final IProperty... properties) {
        this(block, properties, null);
    }

    protected StateContainer(final Block block,
        final IProperty[] properties, final ImmutableMap unlistedProperties) {
        this.block = block;
        // The caller's array is copied before sorting, so its order is left as given.
        this.properties = Arrays.copyOf(properties, properties.length);
        Arrays.sort(this.properties, PropertyComparator.ARRAY_ORDER);
        this.propertyShifts = new short[this.properties.length];
        int iterations = 0;
        int bitsTotal = 0;
        for (int i = 0; i < this.properties.length; ++i) {
            final IProperty property = this.properties[i];
            StateContainer.func_185919_a(block, property);
            final int vals = MiteRenHelper.getPropertyValues(property).length;
            assert vals > 0;
            // Each field gets ceil(log2(vals)) bits and is stored as bits << 8 | offset. For
            // example, properties with 2, 3 and 4 values get widths 1, 2 and 2 at offsets 0, 1 and
            // 3, giving shifts 0x100, 0x201 and 0x203.
            final int bits = 32 - Integer.numberOfLeadingZeros(vals - 1);
            assert bits >= 0 && bits <= 32;
            this.propertyShifts[i] = (short)((bits << 8) | bitsTotal);
            bitsTotal += bits;
            // iterations collects each field's largest value index, which together form the
            // largest packed index; for the example, 1 | 2<<1 | 3<<3 = 29.
            iterations |= (vals - 1) << (bitsTotal - bits);
        }
        if (bitsTotal > 32) {
            throw new IllegalArgumentException("too many property values");
        }
        // In the example this gives 30 slots for 24 real states; indices that hold a value past a
        // property's count are never built and stay null.
        this.validStates = new StateImplementation[iterations + 1];
        // Only the exact StateContainer class takes the simple path, where states are built from
        // the bare index.
        final boolean simple = getClass() == StateContainer.class;
        final Map stateCache;
        if (simple) {
            stateCache = null;
        } else {
            stateCache = new HashMap<ImmutableSortedMap,
                StateImplementation>(Math.max(4, iterations / 8));
        }
        // Set before any state is created, so it already refers to this container while the states
        // are constructed.
        StateContainer.instance = this;
        iterations = 0;
        do {
            final StateImplementation state;
            if (simple) {
                state = new StateImplementation(block, iterations);
            } else {
                final ImmutableSortedMap values = buildPropertyMap(iterations);
                state = createState(block, values, unlistedProperties);
                stateCache.put(values, state);
            }
            this.validStates[iterations] = state;
            // The lowest field is bumped first. A field that runs past its value count resets to 0
            // and carries into the next one; once every field has reset, the index is 0 again and
            // the loop ends. With no properties, only index 0 is built.
            for (int i = 0; i < this.propertyShifts.length; ++i) {
                final short shift = this.propertyShifts[i];
                final int s = shift & 255, m = ((1 << (shift >>> 8)) - 1) << s;
                final int j = ((iterations & m) >>> s) + 1;
                if (j >= MiteRenHelper.
                    getPropertyValues(this.properties[i]).length) {
                        // Reset to 0, we exhausted this one.
                    iterations &= ~m;
                } else {
                    // Advance this property's value and stop.
                    iterations &= ~m;
                    iterations |= j << s;
                    break;
                }
            }
            // Keep going until we hit 0 again.
        } while (iterations != 0);
        assert this.validStates[0] != null;
        if (!simple) {
            // The cache is handed to each state only after every state exists, so each one
            // receives the complete map.
            for (final StateImplementation state : this.validStates) {
                if (state != null) {
                    state.func_177235_a(stateCache);
                }
            }
        }
    }

    /**
     * Accepts only lower-case ASCII letters, digits and underscore.
     */
    private static boolean isValidName(String name) {
        for (int i = 0; i < name.length(); ++i) {
            final char ch;
            if (((ch = name.charAt(i)) < 'a' ||
                ch > 'z') && (ch < '0' || ch > '9') && ch != '_') {
                return false;
            }
        }
        return true;
    }

    // Yields the properties of this container.
    public Collection func_177623_d() {
        return Arrays.asList(this.properties);
    }

    public Block func_177622_c() {
        return this.block;
    }

    // Pick a state for a given property-value mapping.
    protected StateImplementation createState(final Block block,
        final ImmutableMap values, final ImmutableMap unlistedProperties) {
        return new StateImplementation(block, values);
    }

    // Get the state index with the given property set to the given value.
    final int withValue(final IProperty property, final Comparable value,
        int stateIndex) {
        final int valueIndex = MiteRenHelper.getValueIndex(property, value);
        final short shift = this.propertyShifts[propertyIndex(property)];
        final int s = shift & 255;
        // Clears the property's field and ORs in the new value index; for example, shift 0x201,
        // index 29 and value 0 give 29 & ~6 = 25. The value index must be below 2^width, or it
        // spills into the next field.
        return stateIndex & ~(((1 << (shift >>> 8)) - 1) << s) | valueIndex << s;
    }

    // Index of a property in the `properties` array.
    final int propertyIndex(final IProperty property) {
        // Linear search using equals; an unknown property throws IllegalArgumentException naming
        // the property and this container.
        for (int i = 0; i < this.properties.length; ++i) {
            if (this.properties[i].equals(property)) {
                return i;
            }
        }
        throw new IllegalArgumentException(noPropertyMessage(property));
    }

    @Override public String toString() {
        final StringBuilder b = new StringBuilder(64);
        b.append("BlockStateContainer{block=");
        b.append(Block.field_149771_c.func_177774_c(this.block));
        b.append(", properties=[");
        for (int i = 0; i < this.properties.length; ++i) {
            if (i != 0) {
                b.append(", ");
            }
            b.append(this.properties[i].func_177701_a());
        }
        b.append("]}");
        return b.toString();
    }

    // Validates a property's name and the names of its values.
    public static String func_185919_a(
        final Block block, final IProperty property) {
        final String nam; // name
        if (!isValidName(nam = property.func_177701_a())) {
            throw new IllegalArgumentException(new StringBuilder()
                .append("invalid property name ").append(nam)
                .append(" in block ").append(block.getClass().getName())
                .toString());
        }
        final Comparable[] vals = MiteRenHelper.getPropertyValues(property);
        if (vals.length == 0) {
            throw new IllegalArgumentException(new StringBuilder()
                .append("no values for property ").append(nam)
                .append(" in block ").append(block.getClass().getName())
                .toString());
        }
        // Each value's name is checked as well; the first bad one throws, naming the property and
        // the block.
        for (final Comparable value : vals) {
            final String valName;
            if (!isValidName(valName = property.func_177702_a(value))) {
                throw new IllegalArgumentException(new StringBuilder()
                    .append("invalid property value name ")
                    .append(property.func_177702_a(value))
                    .append(" for value ").append(value)
                    .append(" in property ").append(nam)
                    .append(" in block ").append(block.getClass().getName())
                    .toString());
            }
        }
        return nam;
    }

    private String noPropertyMessage(final IProperty property) {
        return new StringBuilder().append("no property ")
            .append(property.func_177701_a()).append(" in ").append(this)
            .toString();
    }

    // Build a sorted property-value map for a given state index.
    final ImmutableSortedMap buildPropertyMap(int stateIndex) {
        final ImmutableSortedMap.Builder map =
            new ImmutableSortedMap.Builder(PropertyComparator.KEY_ORDER);
        for (int i = 0; i < this.properties.length; ++i) {
            final IProperty property = this.properties[i];
            // Reads fields from the low end and shifts each one off. This works because the
            // constructor gave each property the offset right after the previous one, in this same
            // array order.
            final int s = propertyShifts[i] >>> 8;
            map.put(property, MiteRenHelper.getPropertyValue(
                property, stateIndex & ((1 << s) - 1)));
            stateIndex >>>= s;
        }
        return map.build();
    }

    public ImmutableList func_177619_a() {
        final ImmutableList.Builder list = new ImmutableList.Builder();
        // Null slots for unreachable indices are skipped, and the rest keep their index order.
        for (final StateImplementation state : this.validStates) {
            if (state != null) {
                list.add(state);
            }
        }
        return list.build();
    }

    public IBlockState func_177621_b() {
        // Index 0 is the state with every property at its first value.
        return this.validStates[0];
    }

    // Get a named property.
    public IProperty func_185920_a(final String name) {
        for (final IProperty property : this.properties) {
            if (property.func_177701_a().equals(name)) {
                return property;
            }
        }
        // Returns null when no property has the given name.
        return null;
    }

    // Most recently constructed container.
    static StateContainer instance;

    final short[] propertyShifts;

    private final IProperty[] properties;

    final StateImplementation[] validStates;

    private final Block block;
}
