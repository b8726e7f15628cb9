/*
 * Adds two per-instance fields to every Path and exposes them through the access interfaces, so
 * code can cast a Path to SegmentedPathAccess or LogicalPathTargetAccess. Both fields are null
 * until something sets them.
 */
package lannovo.sable_pathfinder.mixin.entity_pathfinding;

import lannovo.sable_pathfinder.path.LogicalPathTargetAccess;
import lannovo.sable_pathfinder.path.SegmentedPathAccess;
import lannovo.sable_pathfinder.path.SegmentedPathData;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.pathfinder.Path;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Gives every path room for its segmented data and for the target it really stands for.
 */
@Mixin(Path.class)
public abstract class PathSegmentedDataMixin implements SegmentedPathAccess, LogicalPathTargetAccess {
    @Unique
    private SegmentedPathData sablePathfinder$segmentedPathData;

    /**
     * Only ever written here; SubLevelPathTest reads it by reflection under this exact name, so
     * renaming it breaks that test.
     */
    @Unique
    private BlockPos sablePathfinder$logicalTarget;

    @Override
    public SegmentedPathData sablePathfinder$getSegmentedPathData() {
        return this.sablePathfinder$segmentedPathData;
    }

    @Override
    public void sablePathfinder$setSegmentedPathData(SegmentedPathData segmentedPathData) {
        this.sablePathfinder$segmentedPathData = segmentedPathData;
    }

    @Override
    public void sablePathfinder$setLogicalTarget(BlockPos logicalTarget) {
        this.sablePathfinder$logicalTarget = logicalTarget;
    }
}
