/*
 * Hooks the end of LivingEntity.startSleeping so that, when
 * SableVillagerPoiCompat.usesProjectedSubLevelBlock reports true for the bed position, the sleeper
 * is moved to the position that bedSleepPositionForEntity computes for it.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.villager.SableVillagerPoiCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntitySleepSubLevelMixin {
    @Inject(method = "startSleeping(Lnet/minecraft/core/BlockPos;)V", at = @At("TAIL"))
    private void sablePathfinder$moveToProjectedSubLevelBed(BlockPos pos, CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // A false answer leaves vanilla's sleeping placement untouched.
        if (!SableVillagerPoiCompat.usesProjectedSubLevelBlock(entity.level(), entity, pos)) {
            return;
        }

        Vec3 sleepPosition = SableVillagerPoiCompat.bedSleepPositionForEntity(entity.level(), entity, pos);
        // This runs after vanilla startSleeping has already placed the entity, so this setPos
        // overrides that placement.
        entity.setPos(sleepPosition.x, sleepPosition.y, sleepPosition.z);
    }
}
