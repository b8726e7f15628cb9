/*
 * Snapshot of where each node of one Path stood when create ran: on the world, or on a sub-level
 * with that sub-level's id and local position. The recompute checks compare it against the live
 * sub-levels, from the given next index onward. visibleEdges turns the same points into gizmo
 * segments.
 */
package lannovo.sable_pathfinder.path;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Records, for every node of a path, whether it stands on a sub-level, so the path can be
 * recomputed once that sub-level moves or changes under it.
 */
public final class SegmentedPathData {
    private final List<SegmentPoint> points;

    private SegmentedPathData(List<SegmentPoint> points) {
        this.points = points;
    }

    public static SegmentedPathData create(Level level, Path path) {
        List<SegmentPoint> points = new ArrayList<>(path.getNodeCount());
        for (int i = 0; i < path.getNodeCount(); i++) {
            BlockPos worldPos = path.getNodePos(i).immutable();
            // A node stands on a sub-level when that sub-level holds a block under the node's
            // local position.
            SegmentPoint onSubLevel = Sable.HELPER.runIncludingSubLevels(level, Vec3.atCenterOf(worldPos), false, null,
                    (subLevel, localPos) -> subLevel != null
                            && Sable.HELPER.getContaining(level, localPos.below()) == subLevel
                            && !level.getBlockState(localPos.below()).isAir()
                            ? new SegmentPoint(worldPos, true, subLevel.getUniqueId(), localPos.immutable())
                            : null);
            // Every node gets an entry, so index i here always matches path node i.
            points.add(onSubLevel != null ? onSubLevel : new SegmentPoint(worldPos, false, null, null));
        }
        return new SegmentedPathData(points);
    }

    public boolean isEmpty() {
        // True also for a path with no nodes; a path that never touches a sub-level needs none of
        // the checks.
        return this.points.stream().noneMatch(SegmentPoint::usesSubLevel);
    }

    /**
     * True when a node still ahead has lost its place: its sub-level is gone or now puts the
     * node's local position somewhere else in the world.
     */
    public boolean shouldRecomputeForMovedSubLevels(Level level, int nextNodeIndex) {
        for (int i = nextNodeIndex; i < this.points.size(); i++) {
            SegmentPoint point = this.points.get(i);
            if (!point.usesSubLevel()) {
                continue;
            }

            SubLevel subLevel = Sable.HELPER.getContaining(level, point.localPos());
            if (subLevel == null || !subLevel.getUniqueId().equals(point.subLevelId())
                    || !BlockPos.containing(subLevel.logicalPose().transformPosition(Vec3.atCenterOf(point.localPos()))).equals(point.worldPos())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the changed block, in the sub-level's local coordinates, touches a node still
     * ahead that stands on that sub-level.
     */
    public boolean shouldRecomputeForSubLevelBlockChange(UUID subLevelId, BlockPos pos, int nextNodeIndex) {
        for (int i = nextNodeIndex; i < this.points.size(); i++) {
            SegmentPoint point = this.points.get(i);
            // closerThan compares squared distance below 4. A change one block off, or diagonally
            // up to (1, 1, 1), counts; one two blocks straight off does not.
            if (point.usesSubLevel() && subLevelId.equals(point.subLevelId()) && point.localPos().closerThan(pos, 2.0)) {
                return true;
            }
        }
        return false;
    }

    public List<SegmentEdge> visibleEdges(Path path, int maxEdges) {
        List<SegmentEdge> edges = new ArrayList<>();
        // Example: with 6 points, next node index 2 and maxEdges 10, this yields edges 2-3, 3-4
        // and 4-5. When the next node is the last one, it yields none.
        for (int i = path.getNextNodeIndex(); i + 1 < this.points.size() && edges.size() < maxEdges; i++) {
            edges.add(new SegmentEdge(this.points.get(i), this.points.get(i + 1)));
        }
        return edges;
    }
}
