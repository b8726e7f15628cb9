// Stand-in for Minecraft's BadOmenMobEffect: in a village it turns into Raid Omen.
package net.minecraft.world.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.raid.Raid;

class BadOmenMobEffect extends MobEffect {
    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity instanceof ServerPlayer player && !player.isSpectator()) {
            ServerLevel level = player.serverLevel();
            if (level.getDifficulty() != Difficulty.PEACEFUL && level.isVillage(player.blockPosition())) {
                Raid raid = level.getRaidAt(player.blockPosition());
                if (raid == null || raid.getRaidOmenLevel() < raid.getMaxRaidOmenLevel()) {
                    player.addEffect(new MobEffectInstance(MobEffects.RAID_OMEN, 600, amplifier));
                    player.setRaidOmenPosition(player.blockPosition());
                    return false;
                }
            }
        }
        return true;
    }
}
