/*
 * Widens ServerLevel's village-proximity checks to take in sub-levels through
 * SableVillagerPoiCompat, changing each result only after vanilla has computed it.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.villager.SableVillagerPoiCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ServerLevel.class, priority = 2000)
public abstract class ServerLevelVillageSubLevelMixin {
    @Inject(method = "isCloseToVillage", at = @At("RETURN"), cancellable = true)
    private void sablePathfinder$isProjectedSubLevelVillage(
            BlockPos pos,
            int sections,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // A true vanilla answer stands. Only a false answer is replaced, by the helper's answer
        // for the same position and section radius.
        if (!cir.getReturnValue()) {
            cir.setReturnValue(SableVillagerPoiCompat.isCloseToVillageIncludingSubLevels(
                    (ServerLevel) (Object) this,
                    pos,
                    sections
            ));
        }
    }

    @Inject(method = "sectionsToVillage", at = @At("RETURN"), cancellable = true)
    private void sablePathfinder$sectionsToProjectedSubLevelVillage(
            SectionPos pos,
            CallbackInfoReturnable<Integer> cir
    ) {
        // Unlike isCloseToVillage, this always calls the helper and hands it the vanilla section
        // count, so the helper's integer always becomes the result.
        cir.setReturnValue(SableVillagerPoiCompat.sectionsToVillageIncludingSubLevels(
                (ServerLevel) (Object) this,
                pos,
                cir.getReturnValue()
        ));
    }
}
