// Stand-in for the host game, written from this project's calls.
package net.minecraft.entity;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.potion.Potion;
import net.minecraft.world.World;

public class EntityLivingBase extends Entity {
    private final Set<Potion> activePotions = new HashSet<>();

    public EntityLivingBase(World world) {
        super(world);
    }

    public void addPotionEffect(Potion potion) {
        activePotions.add(potion);
    }

    public boolean func_70644_a(Potion potion) {
        return activePotions.contains(potion);
    }

    @Override
    public boolean func_70104_M() {
        return true;
    }
}
