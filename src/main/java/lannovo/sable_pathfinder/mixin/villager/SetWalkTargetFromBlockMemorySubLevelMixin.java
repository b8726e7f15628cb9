/*
 * Replaces the Manhattan distance check inside SetWalkTargetFromBlockMemory's behavior lambda with
 * SableVillagerPoiCompat.subLevelAwareManhattan. That way the villager's distance to the
 * remembered block is measured using the server level the lambda receives.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.villager.SableVillagerPoiCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.SetWalkTargetFromBlockMemory;
import net.minecraft.world.entity.ai.behavior.declarative.BehaviorBuilder;
import net.minecraft.world.entity.ai.behavior.declarative.MemoryAccessor;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = SetWalkTargetFromBlockMemory.class, priority = 2000)
public abstract class SetWalkTargetFromBlockMemorySubLevelMixin {
    @Redirect(
            method = "lambda$create$0",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/core/BlockPos;distManhattan(Lnet/minecraft/core/Vec3i;)I")
    )
    private static int sablePathfinder$subLevelAwareDistanceToMemory(
            BlockPos instance,
            Vec3i pos,
            BehaviorBuilder.Instance<Villager> behaviorBuilderInstance,
            MemoryAccessor<?, ?> cantReachMemory,
            MemoryAccessor<?, ?> walkTargetMemory,
            int tooLongUnreachableDuration,
            MemoryModuleType<?> blockTargetMemory,
            int tooFarDistance,
            MemoryAccessor<?, ?> blockTargetAccessor,
            float speedModifier,
            int closeEnoughDist,
            ServerLevel level,
            Villager villager,
            long gameTime
    ) {
        // Only a BlockPos argument goes to the helper. Any other Vec3i falls back to vanilla
        // distManhattan, so the result matches vanilla in that case.
        return pos instanceof BlockPos blockPos
                ? SableVillagerPoiCompat.subLevelAwareManhattan(level, instance, blockPos)
                : instance.distManhattan(pos);
    }
}
