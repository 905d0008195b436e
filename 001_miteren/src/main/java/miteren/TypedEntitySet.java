package miteren;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

/**
 * A chunk section's entity list with its entities kept apart by kind; the arrays are the backing
 * arrays, valid up to their counts.
 */
public interface TypedEntitySet {
	EntityLivingBase[] getLivingEntities();

	int getLivingCount();

	Entity[] getOtherEntities();

	int getOtherCount();

	/**
	 * Entities whose class overrides func_70046_E or func_70021_al.
	 */
	Entity[] getTrackedEntities();

	int getTrackedCount();

	void setListener(Markable listener);
}
