/*
 * Groups four mixins that each redirect the BlockPos.closerToCenterThan call inside one behavior
 * lambda to SableVillagerPoiCompat.closerToCenterThan. They cover StrollToPoi, StrollAroundPoi,
 * StrollToPoiList and SocializeAtBell. Each handler ignores the Position given to the vanilla call
 * and passes the level, the position the check was made on, the acting entity's own position and
 * the original distance. The outer class has a private constructor and serves only to hold the
 * nested mixins.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.villager.SableVillagerPoiCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.behavior.SocializeAtBell;
import net.minecraft.world.entity.ai.behavior.StrollAroundPoi;
import net.minecraft.world.entity.ai.behavior.StrollToPoi;
import net.minecraft.world.entity.ai.behavior.StrollToPoiList;
import net.minecraft.world.entity.ai.behavior.declarative.BehaviorBuilder;
import net.minecraft.world.entity.ai.behavior.declarative.MemoryAccessor;
import net.minecraft.world.entity.npc.Villager;

import org.apache.commons.lang3.mutable.MutableLong;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

public final class StrollPoiSubLevelMixin {
    private StrollPoiSubLevelMixin() {
    }

    /**
     * The redirect targets lambda$create$0, so the handler's extra parameters must match that
     * lambda's captured values and arguments in the same order.
     */
    @Mixin(value = StrollToPoi.class, priority = 2000)
    public abstract static class StrollToPoiMixin {
        @Redirect(
                method = "lambda$create$0",
                at = @At(value = "INVOKE", target = "Lnet/minecraft/core/BlockPos;closerToCenterThan(Lnet/minecraft/core/Position;D)Z")
        )
        private static boolean sablePathfinder$isCloseToPoi(
                BlockPos instance,
                Position position,
                double distance,
                BehaviorBuilder.Instance<PathfinderMob> behaviorBuilderInstance,
                MemoryAccessor<?, ?> walkTargetMemory,
                int maxDistFromPoi,
                MutableLong nextOkStartTime,
                MemoryAccessor<?, ?> poiPosMemory,
                float speedModifier,
                int closeEnoughDist,
                ServerLevel level,
                PathfinderMob mob,
                long gameTime
        ) {
            // The boolean returned here replaces vanilla's check directly, so the helper alone
            // decides whether the mob counts as close to its point of interest.
            return SableVillagerPoiCompat.closerToCenterThan(level, instance, mob.position(), distance);
        }
    }

    /**
     * StrollAroundPoi's check lives in lambda$create$1, and that lambda has no closeEnoughDist
     * value, so this parameter list is one entry shorter than StrollToPoi's.
     */
    @Mixin(value = StrollAroundPoi.class, priority = 2000)
    public abstract static class StrollAroundPoiMixin {
        @Redirect(
                method = "lambda$create$1",
                at = @At(value = "INVOKE", target = "Lnet/minecraft/core/BlockPos;closerToCenterThan(Lnet/minecraft/core/Position;D)Z")
        )
        private static boolean sablePathfinder$isCloseToPoi(
                BlockPos instance,
                Position position,
                double distance,
                BehaviorBuilder.Instance<PathfinderMob> behaviorBuilderInstance,
                MemoryAccessor<?, ?> walkTargetMemory,
                int maxDistFromPoi,
                MutableLong nextOkStartTime,
                MemoryAccessor<?, ?> poiPosMemory,
                float speedModifier,
                ServerLevel level,
                PathfinderMob mob,
                long gameTime
        ) {
            // The result is used the same way as in StrollToPoi: the helper's answer decides
            // whether the mob counts as near the point of interest.
            return SableVillagerPoiCompat.closerToCenterThan(level, instance, mob.position(), distance);
        }
    }

    /**
     * StrollToPoiList's lambda captures a POI-list memory and a must-be-close-to memory and acts
     * on a Villager, so the position comes from the villager rather than from a PathfinderMob.
     */
    @Mixin(value = StrollToPoiList.class, priority = 2000)
    public abstract static class StrollToPoiListMixin {
        @Redirect(
                method = "lambda$create$0",
                at = @At(value = "INVOKE", target = "Lnet/minecraft/core/BlockPos;closerToCenterThan(Lnet/minecraft/core/Position;D)Z")
        )
        private static boolean sablePathfinder$isCloseToAnchorPoi(
                BlockPos instance,
                Position position,
                double distance,
                BehaviorBuilder.Instance<Villager> behaviorBuilderInstance,
                MemoryAccessor<?, ?> walkTargetMemory,
                MemoryAccessor<?, ?> poiListMemory,
                int maxDistFromPoi,
                MutableLong nextOkStartTime,
                MemoryAccessor<?, ?> mustBeCloseToMemory,
                float speedModifier,
                int closeEnoughDist,
                ServerLevel level,
                Villager villager,
                long gameTime
        ) {
            // The distance is passed through unchanged, so the helper applies the same threshold
            // that vanilla would have used.
            return SableVillagerPoiCompat.closerToCenterThan(level, instance, villager.position(), distance);
        }
    }

    /**
     * SocializeAtBell's check lives in lambda$create$3, and that behavior acts on any
     * LivingEntity, so the position is taken from that entity.
     */
    @Mixin(value = SocializeAtBell.class, priority = 2000)
    public abstract static class SocializeAtBellMixin {
        @Redirect(
                method = "lambda$create$3",
                at = @At(value = "INVOKE", target = "Lnet/minecraft/core/BlockPos;closerToCenterThan(Lnet/minecraft/core/Position;D)Z")
        )
        private static boolean sablePathfinder$isCloseToBell(
                BlockPos instance,
                Position position,
                double distance,
                BehaviorBuilder.Instance<LivingEntity> behaviorBuilderInstance,
                MemoryAccessor<?, ?> walkTargetMemory,
                MemoryAccessor<?, ?> lookTargetMemory,
                MemoryAccessor<?, ?> meetingPointMemory,
                MemoryAccessor<?, ?> nearestEntitiesMemory,
                MemoryAccessor<?, ?> interactionTargetMemory,
                ServerLevel level,
                LivingEntity entity,
                long gameTime
        ) {
            // The helper's answer replaces vanilla's nearness test for the meeting point, using
            // the entity's current position and the original distance.
            return SableVillagerPoiCompat.closerToCenterThan(level, instance, entity.position(), distance);
        }
    }
}
