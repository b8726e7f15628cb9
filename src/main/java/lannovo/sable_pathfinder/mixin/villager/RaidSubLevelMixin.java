/*
 * Lets raids treat positions near sub-level villages as village positions, and lets
 * SableVillagerPoiCompat choose raid spawn positions. The raid's shadowed level, center and random
 * fields are read to feed that spawn search.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.villager.SableVillagerPoiCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.raid.Raid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Raid.class, priority = 2000)
public abstract class RaidSubLevelMixin {
    @Shadow
    private ServerLevel level;

    @Shadow
    private BlockPos center;

    @Shadow
    private RandomSource random;

    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;isVillage(Lnet/minecraft/core/BlockPos;)Z")
    )
    private boolean sablePathfinder$isProjectedRaidCenterVillage(ServerLevel level, BlockPos pos) {
        // Vanilla isVillage is checked first. The helper is asked, with a radius of one section,
        // only when vanilla answers no.
        return level.isVillage(pos) || SableVillagerPoiCompat.isCloseToVillageIncludingSubLevels(level, pos, 1);
    }

    @Inject(
            method = "findRandomSpawnPos",
            at = @At("HEAD"),
            cancellable = true
    )
    private void sablePathfinder$findProjectedRaidSpawnPos(
            int raidDistanceAttempt,
            int attempts,
            CallbackInfoReturnable<BlockPos> cir
    ) {
        // This runs before vanilla's own search and uses the same attempt arguments along with the
        // raid's centre and random source.
        BlockPos spawnPos = SableVillagerPoiCompat.findRandomRaidSpawnPosIncludingSubLevels(
                this.level,
                this.center,
                this.random,
                raidDistanceAttempt,
                attempts
        );
        // A null result lets vanilla findRandomSpawnPos run as usual; any non-null position
        // cancels it and becomes the spawn position.
        if (spawnPos != null) {
            cir.setReturnValue(spawnPos);
        }
    }
}
