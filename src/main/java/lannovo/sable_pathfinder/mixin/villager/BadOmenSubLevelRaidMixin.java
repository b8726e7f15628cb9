/*
 * Takes over Bad Omen's per-tick effect for server players so that sub-level villages can start
 * raids. A player qualifies when their position in a tracked sub-level is a village, or when their
 * world position is close to a village counting sub-levels. A qualifying player gets Raid Omen,
 * and the injection returns false, which skips vanilla's body. Every other case falls through to
 * vanilla.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.villager.SableVillagerPoiCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.raid.Raid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.world.effect.BadOmenMobEffect", priority = 2000)
public abstract class BadOmenSubLevelRaidMixin {
    @Inject(method = "applyEffectTick", at = @At("HEAD"), cancellable = true)
    private void sablePathfinder$applySubLevelBadOmen(
        LivingEntity entity,
        int amplifier,
        CallbackInfoReturnable<Boolean> cir) {
        // Non-players and spectators are left to vanilla.
        if (!(entity instanceof ServerPlayer player) || player.isSpectator()) {
            return;
        }

        ServerLevel level = player.serverLevel();
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            return;
        }

        // The village test uses the sub-level-local position. The raid lookup and the recorded
        // omen position use the player's world block position.
        BlockPos localPos = SableVillagerPoiCompat.blockPositionInTrackedSubLevel(player);
        BlockPos projectedPos = player.blockPosition();
        if (!level.isVillage(localPos)
            && !SableVillagerPoiCompat.isCloseToVillageIncludingSubLevels(level, projectedPos, 1)) {
            return;
        }

        Raid raid = level.getRaidAt(projectedPos);
        // Raid Omen is granted only when no raid exists there or its omen level is below the
        // maximum. Otherwise vanilla's tick runs. Here 600 ticks is 30 seconds, with the Bad Omen
        // amplifier carried over.
        if (raid == null || raid.getRaidOmenLevel() < raid.getMaxRaidOmenLevel()) {
            player.addEffect(new MobEffectInstance(MobEffects.RAID_OMEN, 600, amplifier));
            player.setRaidOmenPosition(projectedPos);
            cir.setReturnValue(false);
        }
    }
}
