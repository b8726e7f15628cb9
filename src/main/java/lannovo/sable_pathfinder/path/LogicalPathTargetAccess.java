/*
 * Setter-only view of the logical-target field that PathSegmentedDataMixin adds to Path.
 */
package lannovo.sable_pathfinder.path;

import net.minecraft.core.BlockPos;

/**
 * Implemented by Path through a mixin: the target that was asked for, when the path was built
 * to its world projection instead.
 */
public interface LogicalPathTargetAccess {
    void sablePathfinder$setLogicalTarget(BlockPos logicalTarget);
}
