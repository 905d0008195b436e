// Stand-in for the host game, written from this project's calls.
package net.minecraft.block;

import java.util.List;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ObjectIntIdentityMap;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class Block {
    public static final AxisAlignedBB FULL_BLOCK_AABB = new AxisAlignedBB(0, 0, 0, 1, 1, 1);
    // State ids: block id << 4 | index of the state among the block's states (the first 16).
    public static final ObjectIntIdentityMap<IBlockState> field_176229_d = new ObjectIntIdentityMap<>();
    public static final RegistryNamespaced<ResourceLocation, Block> field_149771_c = new RegistryNamespaced<>();

    protected final Material material;
    protected final BlockStateContainer blockState;
    private final IBlockState defaultState;
    protected int lightValue, lightOpacity;
    // null: nothing to collide with
    protected AxisAlignedBB collisionBox;
    protected boolean useNeighborBrightness;
    private BlockRenderLayer renderLayer = BlockRenderLayer.SOLID;

    public Block(Material material) {
        this.material = material;
        lightOpacity = material.isSolid() ? 255 : 0;
        collisionBox = material.isSolid() ? FULL_BLOCK_AABB : null;
        blockState = createBlockState();
        defaultState = blockState.func_177621_b();
    }

    public static void registerBlock(int id, String name, Block block) {
        field_149771_c.register(new ResourceLocation(name), block);
        List<IBlockState> states = block.blockState.func_177619_a();
        for (int i = 0; i < states.size() && i < 16; i++) field_176229_d.put(states.get(i), id << 4 | i);
    }

    protected BlockStateContainer createBlockState() {
        return new BlockStateContainer(this);
    }

    public BlockStateContainer func_176194_O() {
        return blockState;
    }

    public IBlockState func_176223_P() {
        return defaultState;
    }

    public BlockRenderLayer func_180664_k() {
        return renderLayer;
    }

    public Block setLightLevel(int value) {
        lightValue = value;
        return this;
    }

    public Block setLightOpacity(int opacity) {
        lightOpacity = opacity;
        return this;
    }

    public Material getMaterial(IBlockState state) {
        return material;
    }

    public boolean getUseNeighborBrightness(IBlockState state) {
        return useNeighborBrightness;
    }

    public int getLightValue(IBlockState state, IBlockAccess access, BlockPos pos) {
        return lightValue;
    }

    public int getLightOpacity(IBlockState state, IBlockAccess access, BlockPos pos) {
        return lightOpacity;
    }

    public boolean isAir(IBlockState state, IBlockAccess access, BlockPos pos) {
        return state.func_185904_a() == Material.AIR;
    }

    // A side is solid where the collision box is the full cube.
    public boolean isSideSolid(IBlockState state, IBlockAccess access, BlockPos pos, EnumFacing side) {
        return FULL_BLOCK_AABB.equals(getCollisionBoundingBox(state, access, pos));
    }

    public int getStrongPower(IBlockState state, IBlockAccess access, BlockPos pos, EnumFacing side) {
        return 0;
    }

    public AxisAlignedBB getCollisionBoundingBox(IBlockState state, IBlockAccess access, BlockPos pos) {
        return collisionBox;
    }

    public void addCollisionBoxToList(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> boxes, Entity entity, boolean actual) {
        addCollisionBoxToList(pos, entityBox, boxes, getCollisionBoundingBox(state, world, pos));
    }

    // Adds the block's box, moved to pos, when it meets the entity's box.
    protected static void addCollisionBoxToList(BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> boxes, AxisAlignedBB blockBox) {
        if (blockBox != null) {
            AxisAlignedBB box = blockBox.offset(pos);
            if (entityBox.func_72326_a(box)) boxes.add(box);
        }
    }

    @Override
    public String toString() {
        return "Block{" + field_149771_c.func_177774_c(this) + "}";
    }
}
