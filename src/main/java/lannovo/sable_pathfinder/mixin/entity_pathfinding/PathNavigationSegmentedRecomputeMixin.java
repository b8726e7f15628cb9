/*
 * Makes vanilla path navigation re-plan when path segments standing on sub-levels go stale. The
 * createPath injection attaches a SegmentedPathData to each returned path. On every tenth server
 * tick, the tick hook asks that data whether moved sub-levels call for a recompute. The
 * shouldRecomputePath hook can also turn vanilla's false into true when a changed block belongs to
 * a sub-level. Both checks pass the path's next node index to the data.
 */
package lannovo.sable_pathfinder.mixin.entity_pathfinding;

import lannovo.sable_pathfinder.path.SegmentedPathAccess;
import lannovo.sable_pathfinder.path.SegmentedPathData;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PathNavigation.class, priority = 2000)
public abstract class PathNavigationSegmentedRecomputeMixin {
    /**
     * There are ten ticks between moved-sub-level checks. At game time 1230 the check runs; from
     * 1231 to 1239 it is skipped.
     */
    private static final int SABLE_PATHFINDER$SUB_LEVEL_MOVE_RECHECK_INTERVAL_TICKS = 10;

    @Shadow @Final protected Level level;
    @Shadow protected Path path;
    @Shadow protected boolean hasDelayedRecomputation;

    @Shadow public abstract void recomputePath();

    @Inject(method = "tick", at = @At("HEAD"))
    private void sablePathfinder$recomputeWhenSegmentIntersectionsChange(CallbackInfo ci) {
        // Skips the client side, absent or finished paths, and navigations that already have a
        // recompute pending. The modulo limits the sub-level query to one tick in ten.
        if (this.level.isClientSide
            || this.path == null
            || this.path.isDone()
            || this.hasDelayedRecomputation
            || this.level.getGameTime() % SABLE_PATHFINDER$SUB_LEVEL_MOVE_RECHECK_INTERVAL_TICKS != 0L) {
            return;
        }

        // Every Path is cast to SegmentedPathAccess. Null or empty data means the path has nothing
        // that needs a sub-level check.
        SegmentedPathData segmentedPathData = ((SegmentedPathAccess) this.path).sablePathfinder$getSegmentedPathData();
        if (segmentedPathData == null || segmentedPathData.isEmpty()) {
            return;
        }

        // The next node index goes to the data along with the level, and a true answer re-plans
        // immediately rather than waiting.
        if (segmentedPathData.shouldRecomputeForMovedSubLevels(this.level, this.path.getNextNodeIndex())) {
            this.recomputePath();
        }
    }

    @Inject(method = "shouldRecomputePath", at = @At("RETURN"), cancellable = true)
    private void sablePathfinder$shouldRecomputeForSegmentedSubLevelBlockChange(
        BlockPos pos,
        CallbackInfoReturnable<Boolean> cir) {
        // Runs after vanilla's own block-change check. A true result from vanilla is kept as is;
        // only a false result can become true here.
        if (Boolean.TRUE.equals(cir.getReturnValue())
            || this.hasDelayedRecomputation
            || this.path == null
            || this.path.isDone()) {
            return;
        }

        SegmentedPathData segmentedPathData = ((SegmentedPathAccess) this.path).sablePathfinder$getSegmentedPathData();
        if (segmentedPathData == null || segmentedPathData.isEmpty()) {
            return;
        }

        // Only changes inside a sub-level that has a unique id are considered. Blocks in the plain
        // world keep vanilla's answer.
        SubLevel changedSubLevel = Sable.HELPER.getContaining(this.level, pos);
        if (changedSubLevel == null || changedSubLevel.getUniqueId() == null) {
            return;
        }

        // The sub-level id, the changed position and the next node index let the data decide
        // whether this block affects the path.
        if (segmentedPathData.shouldRecomputeForSubLevelBlockChange(
            changedSubLevel.getUniqueId(),
            pos,
            this.path.getNextNodeIndex())) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Every path built here records which of its nodes stand on a sub-level, for the checks above
     * and for the path gizmos.
     */
    @Inject(method = "createPath(Ljava/util/Set;IZI)Lnet/minecraft/world/level/pathfinder/Path;", at = @At("RETURN"))
    private void sablePathfinder$attachSegmentedPathData(
        Set<BlockPos> targets,
        int regionOffset,
        boolean offsetUpward,
        int accuracy,
        CallbackInfoReturnable<Path> cir) {
        // createPath may return null when no path is found, and in that case nothing is attached.
        Path path = cir.getReturnValue();
        if (path != null) {
            ((SegmentedPathAccess) path).sablePathfinder$setSegmentedPathData(SegmentedPathData.create(this.level, path));
        }
    }
}
