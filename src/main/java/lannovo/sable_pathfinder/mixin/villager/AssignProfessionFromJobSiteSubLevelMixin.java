/*
 * Redirects the distance check inside AssignProfessionFromJobSite's behaviour lambda. The job-site
 * position and the villager are compared through SableVillagerPoiCompat.closerToCenterThan, which
 * also receives the server level, instead of vanilla's plain BlockPos check.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.villager.SableVillagerPoiCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.AssignProfessionFromJobSite;
import net.minecraft.world.entity.ai.behavior.declarative.BehaviorBuilder;
import net.minecraft.world.entity.ai.behavior.declarative.MemoryAccessor;
import net.minecraft.world.entity.npc.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = AssignProfessionFromJobSite.class, priority = 2000)
public abstract class AssignProfessionFromJobSiteSubLevelMixin {
    /**
     * After the original call's arguments, the parameters mirror the enclosing lambda's arguments
     * so the redirect can read them. Only level and villager are used.
     */
    @Redirect(
        method = "lambda$create$4",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/core/BlockPos;closerToCenterThan(Lnet/minecraft/core/Position;D)Z"
        )
    )
    private static boolean sablePathfinder$isCloseEnoughToAssignProfession(
        BlockPos instance,
        Position position,
        double distance,
        BehaviorBuilder.Instance<Villager> behaviorBuilderInstance,
        MemoryAccessor<?, ?> potentialJobSiteMemory,
        MemoryAccessor<?, ?> jobSiteMemory,
        ServerLevel level,
        Villager villager,
        long gameTime) {
        // The Position vanilla passed is ignored, and villager.position() is used in its place.
        // The distance threshold is kept unchanged.
        return SableVillagerPoiCompat.closerToCenterThan(level, instance, villager.position(), distance);
    }
}
