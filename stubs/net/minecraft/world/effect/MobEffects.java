// Stand-in for Minecraft's MobEffects: the two omens.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect BAD_OMEN = new BadOmenMobEffect();
    public static final MobEffect RAID_OMEN = new MobEffect();

    private MobEffects() {
    }
}
