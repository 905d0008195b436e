// Stand-in for the host game, written from this project's calls.
package net.minecraft.block.state;

import com.google.common.collect.ImmutableMap;
import java.util.List;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public interface IBlockState {
    <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value);

    ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b();

    Block func_177230_c();

    Material func_185904_a();

    boolean func_185916_f();

    int func_185893_b(IBlockAccess access, BlockPos pos, EnumFacing side);

    void func_185908_a(World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> boxes, Entity entity, boolean actual);

    int getLightValue(IBlockAccess access, BlockPos pos);

    int getLightOpacity(IBlockAccess access, BlockPos pos);

    boolean isSideSolid(IBlockAccess access, BlockPos pos, EnumFacing side);
}
