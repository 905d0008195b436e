// Stand-in for the host game, written from this project's calls.
package net.minecraft.block.state;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Lists;
import com.google.common.collect.Table;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

// The states of a block: one per combination of its properties' values.
public class BlockStateContainer {
    // Property map -> state; not filled here: the project's state-table hook sets it.
    public Map FCi;
    private final ImmutableList<IBlockState> validStates;

    public BlockStateContainer(Block block, IProperty<?>... properties) {
        List<List<Comparable<?>>> values = new ArrayList<>();
        for (IProperty<?> property : properties) values.add(new ArrayList<>(property.func_177700_c()));
        Map<Map<IProperty<?>, Comparable<?>>, StateImplementation> states = new HashMap<>();
        ImmutableList.Builder<IBlockState> list = ImmutableList.builder();
        for (List<Comparable<?>> combination : Lists.cartesianProduct(values)) {
            ImmutableMap.Builder<IProperty<?>, Comparable<?>> map = ImmutableMap.builder();
            for (int i = 0; i < properties.length; i++) map.put(properties[i], combination.get(i));
            StateImplementation state = createState(block, map.build());
            states.put(state.func_177228_b(), state);
            list.add(state);
        }
        validStates = list.build();
        for (StateImplementation state : states.values()) state.func_177235_a(states);
    }

    protected StateImplementation createState(Block block, ImmutableMap<IProperty<?>, Comparable<?>> properties) {
        return new StateImplementation(block, properties);
    }

    public ImmutableList<IBlockState> func_177619_a() {
        return validStates;
    }

    public IBlockState func_177621_b() {
        return validStates.get(0);
    }

    public static class StateImplementation implements IBlockState {
        private final Block block;
        private final ImmutableMap<IProperty<?>, Comparable<?>> properties;
        // (property, other value) -> the state that differs from this one in that value only.
        public ImmutableTable<IProperty<?>, Comparable<?>, IBlockState> field_177238_c;

        protected StateImplementation(Block block, ImmutableMap<IProperty<?>, Comparable<?>> properties) {
            this.block = block;
            this.properties = properties;
        }

        @Override
        public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value) {
            Comparable<?> current = properties.get(property);
            if (current == null || !property.func_177700_c().contains(value))
                throw new IllegalArgumentException("Cannot set property " + property.func_177701_a() + " to " + value + " on " + block);
            return current.equals(value) ? this : field_177238_c.get(property, value);
        }

        public void func_177235_a(Map<Map<IProperty<?>, Comparable<?>>, StateImplementation> states) {
            if (field_177238_c != null) throw new IllegalStateException();
            Table<IProperty<?>, Comparable<?>, IBlockState> table = HashBasedTable.create();
            for (Map.Entry<IProperty<?>, Comparable<?>> e : properties.entrySet()) {
                for (Comparable<?> value : e.getKey().func_177700_c()) {
                    if (value.equals(e.getValue())) continue;
                    Map<IProperty<?>, Comparable<?>> other = new HashMap<>(properties);
                    other.put(e.getKey(), value);
                    table.put(e.getKey(), value, states.get(other));
                }
            }
            field_177238_c = ImmutableTable.copyOf(table);
        }

        @Override
        public ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b() {
            return properties;
        }

        @Override
        public Block func_177230_c() {
            return block;
        }

        @Override
        public Material func_185904_a() {
            return block.getMaterial(this);
        }

        @Override
        public boolean func_185916_f() {
            return block.getUseNeighborBrightness(this);
        }

        @Override
        public int func_185893_b(IBlockAccess access, BlockPos pos, EnumFacing side) {
            return block.getStrongPower(this, access, pos, side);
        }

        @Override
        public void func_185908_a(World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> boxes, Entity entity, boolean actual) {
            block.addCollisionBoxToList(this, world, pos, entityBox, boxes, entity, actual);
        }

        @Override
        public int getLightValue(IBlockAccess access, BlockPos pos) {
            return block.getLightValue(this, access, pos);
        }

        @Override
        public int getLightOpacity(IBlockAccess access, BlockPos pos) {
            return block.getLightOpacity(this, access, pos);
        }

        @Override
        public boolean isSideSolid(IBlockAccess access, BlockPos pos, EnumFacing side) {
            return block.isSideSolid(this, access, pos, side);
        }

        @Override
        public String toString() {
            return block + (properties.isEmpty() ? "" : properties.toString());
        }
    }
}
