/*
 * List view over the tile entities of a world's loaded chunks. size sums each loaded chunk's
 * func_177434_r() size, get delegates to MiteRenHelper, and remove, removeAll and contains return
 * fixed answers without looking at any chunk.
 */
package miteren;

import java.util.AbstractList;
import java.util.Collection;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

public final class TileEntityListView extends AbstractList {
	public Iterable chunks;
	public final World world;

	@Override
	public final Object get(int index) {
		return MiteRenHelper.getTileEntity(this, index);
	}

	@Override
	public final boolean removeAll(Collection collection) {
		return false;
	}

	public TileEntityListView(World world) {
		this.world = world;
	}

	@Override
	public final int size() {
		int size = 0;

		// The size is recomputed on each call by walking every loaded chunk.
		for(Chunk chunk : (Iterable<Chunk>)MiteRenHelper.getLoadedChunks(this)) {
			size += chunk.func_177434_r().size();
		}

		return size;
	}

	@Override
	public final boolean remove(Object element) {
		return false;
	}

	@Override
	public final boolean contains(Object element) {
		// Reports any element as present without searching.
		return true;
	}
}
