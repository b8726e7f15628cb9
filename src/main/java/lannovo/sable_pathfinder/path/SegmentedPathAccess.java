/*
 * Getter and setter for the per-path SegmentedPathData; the getter returns null until a setter
 * call stores one.
 */
package lannovo.sable_pathfinder.path;

import javax.annotation.Nullable;

/**
 * Implemented by Path through a mixin.
 */
public interface SegmentedPathAccess {
    @Nullable
    SegmentedPathData sablePathfinder$getSegmentedPathData();

    void sablePathfinder$setSegmentedPathData(SegmentedPathData segmentedPathData);
}
