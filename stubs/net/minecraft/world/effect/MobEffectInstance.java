// Stand-in for Minecraft's MobEffectInstance.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        // Duration and amplifier are dropped, where Minecraft keeps both.
        this.effect = effect;
    }

    public MobEffect getEffect() {
        return this.effect;
    }
}
