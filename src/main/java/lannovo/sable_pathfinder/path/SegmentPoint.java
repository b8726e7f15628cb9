package lannovo.sable_pathfinder.path;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

/**
 * A path node; when it stands on a sub-level, also that sub-level's id and the node's position
 * in the sub-level's local coordinates.
 */
public record SegmentPoint(BlockPos worldPos, boolean usesSubLevel, @Nullable UUID subLevelId, @Nullable BlockPos localPos) {
}
