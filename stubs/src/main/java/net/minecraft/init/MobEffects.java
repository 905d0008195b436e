// Stand-in for the host game, written from this project's calls.
package net.minecraft.init;

import net.minecraft.potion.Potion;

public class MobEffects {
    // blindness
    public static final Potion field_76440_q = new Potion("blindness");
}
