/*
 * Replaces vanilla's POI path search whenever any candidate POI maps to a different path target
 * for the mob. Each POI position is mapped through SableVillagerPoiCompat.pathTargetForMob, and
 * one multi-target path is built to the mapped set. The POI that the path ended at is then
 * recorded on the path as its logical target. A thread-local flag stops the nested createPath call
 * from re-entering this injection.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.path.LogicalPathTargetAccess;
import lannovo.sable_pathfinder.villager.SableVillagerPoiCompat;

import com.mojang.datafixers.util.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.AcquirePoi;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.pathfinder.Path;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AcquirePoi.class, priority = 2000)
public abstract class AcquirePoiProjectedPathMixin {
    /**
     * Set only around the nested createPath call and always reset in finally, so an exception
     * cannot leave it stuck at true.
     */
    @Unique
    private static final ThreadLocal<Boolean> sablePathfinder$projectingPoiPath = ThreadLocal.withInitial(() -> false);

    @Inject(method = "findPathToPois", at = @At("HEAD"), cancellable = true)
    private static void sablePathfinder$findProjectedPathToSubLevelPois(
        Mob mob,
        Set<Pair<Holder<PoiType>, BlockPos>> poiPositions,
        CallbackInfoReturnable<Path> cir) {
        // An empty POI set, or a call made while already projecting on this thread, falls through
        // to vanilla.
        if (poiPositions.isEmpty() || Boolean.TRUE.equals(sablePathfinder$projectingPoiPath.get())) {
            return;
        }

        Set<BlockPos> projectedTargets = new HashSet<>();
        Map<BlockPos, BlockPos> logicalTargets = new HashMap<>();
        // validRange starts at 1 and takes the largest range among the POI types. For example,
        // ranges 1 and 2 give 2, which then serves as the accuracy for every target.
        int validRange = 1;
        boolean projectedAny = false;

        for (Pair<Holder<PoiType>, BlockPos> pair : poiPositions) {
            BlockPos logicalTarget = pair.getSecond();
            BlockPos pathTarget = SableVillagerPoiCompat.pathTargetForMob(mob.level(), mob, logicalTarget);
            projectedTargets.add(pathTarget);
            validRange = Math.max(validRange, pair.getFirst().value().validRange());
            // Only targets that actually moved are mapped back. If two POIs project to the same
            // path target, the later one overwrites the earlier entry.
            if (!pathTarget.equals(logicalTarget)) {
                logicalTargets.put(pathTarget, logicalTarget);
                projectedAny = true;
            }
        }

        // When nothing was projected, vanilla's search runs unchanged.
        if (!projectedAny) {
            return;
        }

        sablePathfinder$projectingPoiPath.set(true);
        try {
            Path path = mob.getNavigation().createPath(projectedTargets, validRange);
            if (path != null) {
                // Returns null when the path ended at an unprojected target, and then no logical
                // target is set.
                BlockPos logicalTarget = logicalTargets.get(path.getTarget());
                if (logicalTarget != null) {
                    ((LogicalPathTargetAccess) path).sablePathfinder$setLogicalTarget(logicalTarget);
                }
            }

            // The result, even a null one, replaces vanilla's search entirely.
            cir.setReturnValue(path);
        } finally {
            sablePathfinder$projectingPoiPath.set(false);
        }
    }

}
