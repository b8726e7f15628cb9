/*
 * Intercepts PathNavigation.createPath for a set of targets on the server and maps each target
 * through SableVillagerPoiCompat.pathTargetForMob. When at least one target changes, it runs
 * createPath again on the mapped set, records the original target on the resulting Path through
 * LogicalPathTargetAccess, and returns that path in place of the vanilla result. A thread-local
 * flag marks the nested call so that it falls through to vanilla code.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.path.LogicalPathTargetAccess;
import lannovo.sable_pathfinder.villager.SableVillagerPoiCompat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PathNavigation.class, priority = 1990)
public abstract class PathNavigationSubLevelTargetMixin {
    @Shadow
    @Final
    protected Mob mob;

    @Shadow
    @Final
    protected Level level;

    // Guards against re-entering the projection when the projected targets are passed back into createPath.
    @Unique
    private static final ThreadLocal<Boolean> sablePathfinder$projectingTargets = ThreadLocal.withInitial(() -> false);

    @Shadow
    protected abstract Path createPath(Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy);

    @Inject(
            method = "createPath(Ljava/util/Set;IZI)Lnet/minecraft/world/level/pathfinder/Path;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void sablePathfinder$createPathToProjectedSubLevelTargets(
            Set<BlockPos> targets,
            int regionOffset,
            boolean offsetUpward,
            int accuracy,
            CallbackInfoReturnable<Path> cir
    ) {
        // Client levels, empty sets and the nested call made below all skip the projection and run
        // vanilla createPath unchanged.
        if (this.level.isClientSide || targets.isEmpty() || sablePathfinder$projectingTargets.get()) {
            return;
        }

        Set<BlockPos> projectedTargets = new HashSet<>();
        Map<BlockPos, BlockPos> logicalTargets = new HashMap<>();
        boolean projectedAny = false;
        for (BlockPos target : targets) {
            BlockPos projectedTarget = SableVillagerPoiCompat.pathTargetForMob(this.level, this.mob, target);
            projectedTargets.add(projectedTarget);
            if (!projectedTarget.equals(target)) {
                // Only targets that changed are mapped back to their originals; if two originals
                // project to the same position, the one visited later overwrites the earlier
                // entry.
                logicalTargets.put(projectedTarget, target);
                projectedAny = true;
            }
        }

        // If no target moved, vanilla runs as normal and no second path search is made.
        if (!projectedAny) {
            return;
        }

        sablePathfinder$projectingTargets.set(true);
        try {
            Path path = this.createPath(projectedTargets, regionOffset, offsetUpward, accuracy);
            if (path != null) {
                // The path's target is one of the projected positions, so this lookup recovers the
                // original target; a miss, such as an unchanged target, leaves the path with no
                // logical target set.
                BlockPos logicalTarget = logicalTargets.get(path.getTarget());
                if (logicalTarget != null) {
                    ((LogicalPathTargetAccess) path).sablePathfinder$setLogicalTarget(logicalTarget);
                }
            }
            cir.setReturnValue(path);
        } finally {
            // The flag is reset in a finally block so that an exception from createPath cannot
            // leave it set, which would disable projection on this thread.
            sablePathfinder$projectingTargets.set(false);
        }
    }
}
