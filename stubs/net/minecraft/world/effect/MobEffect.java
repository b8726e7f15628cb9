// Stand-in for Minecraft's MobEffect: an effect whose tick does nothing unless overridden.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        return true;
    }
}
