/*
 * Injects at the head of Sable's inherited-orientation helper and returns null early for a
 * sleeping villager whose recorded bed position lies inside a sub-level. Every other entity falls
 * through to the original method unchanged.
 */
package lannovo.sable_pathfinder.mixin.client;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.mixinhelpers.camera.camera_rotation.EntitySubLevelRotationHelper;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;

import org.joml.Quaterniond;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Villagers sleeping in a bed that lies on a sub-level get no inherited
 * sub-level orientation, leaving the sleeping placement to vanilla's renderer.
 */
@Mixin(value = EntitySubLevelRotationHelper.class, remap = false)
public abstract class SleepingVillagerSubLevelRotationMixin {
    @Inject(method = "getSubLevelInheritedOrientation", at = @At("HEAD"), cancellable = true)
    private static void sablePathfinder$letSleepingRendererOwnVillagerRotation(
        Entity entity,
        Function<SubLevel, Pose3dc> poseGetter,
        EntitySubLevelRotationHelper.Type type,
        CallbackInfoReturnable<Quaterniond> cir) {
        // Non-villagers and awake villagers return without touching cir, so the helper computes
        // its orientation as usual.
        if (!(entity instanceof Villager villager) || !villager.isSleeping()) {
            return;
        }

        Optional<BlockPos> sleepingPos = villager.getSleepingPos();
        // A sleeping villager can still lack a recorded sleeping position, and without one there
        // is no bed block to test.
        if (sleepingPos.isEmpty()) {
            return;
        }

        // A non-null result from getContaining means the bed block sits within a sub-level.
        // Setting a return value on this cancellable HEAD injection skips the rest of the helper,
        // so callers receive null instead of a rotation.
        if (Sable.HELPER.getContaining(villager.level(), sleepingPos.get()) != null) {
            cir.setReturnValue(null);
        }
    }
}
