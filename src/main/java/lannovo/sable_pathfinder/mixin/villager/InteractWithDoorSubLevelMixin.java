/*
 * Redirects the distance test in InteractWithDoor's door-too-far check to
 * SableVillagerPoiCompat.closerToCenterThan, passing the server level and the entity's position.
 * Remembered doors are thus measured by the same helper used for job sites.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.villager.SableVillagerPoiCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Position;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.InteractWithDoor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = InteractWithDoor.class, priority = 2000)
public abstract class InteractWithDoorSubLevelMixin {
    @Redirect(
        method = "isDoorTooFarAway(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/core/GlobalPos;)Z",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/core/BlockPos;closerToCenterThan(Lnet/minecraft/core/Position;D)Z"
        )
    )
    private static boolean sablePathfinder$isCloseEnoughToRememberDoor(
        BlockPos instance,
        Position position,
        double distance,
        ServerLevel level,
        LivingEntity entity,
        GlobalPos globalPos) {
        // The Position vanilla passed is ignored, and entity.position() is used instead. The
        // GlobalPos argument is not read.
        return SableVillagerPoiCompat.closerToCenterThan(level, instance, entity.position(), distance);
    }
}
