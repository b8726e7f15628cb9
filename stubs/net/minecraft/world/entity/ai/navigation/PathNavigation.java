// Stand-in for Minecraft's PathNavigation: straight-line paths to the nearest target, walked a node every 4 ticks.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable
    protected Path path;
    protected boolean hasDelayedRecomputation;
    private int tickCount;
    @Nullable
    private BlockPos targetPos;
    private int reachRange;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    @Nullable
    public Path createPath(Set<BlockPos> targets, int accuracy) {
        return this.createPath(targets, 8, false, accuracy);
    }

    @Nullable
    protected Path createPath(Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy) {
        if (targets.isEmpty()) {
            return null;
        }
        BlockPos start = this.mob.blockPosition();
        BlockPos target = targets.stream().min(Comparator.comparingDouble(candidate -> candidate.distSqr(start))).orElseThrow();
        int steps = Math.max(Math.abs(target.getX() - start.getX()), Math.max(Math.abs(target.getY() - start.getY()), Math.abs(target.getZ() - start.getZ())));
        List<BlockPos> nodes = new ArrayList<>();
        for (int step = 0; step <= steps; step++) {
            double t = steps == 0 ? 0.0 : (double) step / steps;
            nodes.add(BlockPos.containing(start.getX() + 0.5 + (target.getX() - start.getX()) * t, start.getY() + (target.getY() - start.getY()) * t,
                    start.getZ() + 0.5 + (target.getZ() - start.getZ()) * t));
        }
        this.targetPos = target;
        this.reachRange = accuracy;
        return new Path(nodes, target);
    }

    public boolean moveTo(@Nullable Path path) {
        this.path = path;
        return path != null;
    }

    @Nullable
    public Path getPath() {
        return this.path;
    }

    public boolean isDone() {
        return this.path == null || this.path.isDone();
    }

    /**
     * Every fourth tick the mob is set straight onto the next node, unlike Minecraft, which steers
     * it there through its move control.
     */
    public void tick() {
        this.tickCount++;
        if (this.hasDelayedRecomputation) {
            this.recomputePath();
        }
        if (!this.isDone() && this.tickCount % 4 == 0) {
            BlockPos next = this.path.getNodePos(this.path.getNextNodeIndex());
            this.mob.setPos(next.getX() + 0.5, next.getY(), next.getZ() + 0.5);
            this.path.advance();
        }
    }

    /**
     * Recomputes at once on each call, back to the last target with the same accuracy.
     */
    public void recomputePath() {
        this.hasDelayedRecomputation = false;
        if (this.targetPos != null) {
            this.path = this.createPath(Set.of(this.targetPos), 8, false, this.reachRange);
        }
    }

    /**
     * A changed block next to a node still ahead may block the path.
     */
    public boolean shouldRecomputePath(BlockPos pos) {
        if (this.path == null || this.path.isDone()) {
            return false;
        }
        for (int i = this.path.getNextNodeIndex(); i < this.path.getNodeCount(); i++) {
            if (this.path.getNodePos(i).closerThan(pos, 2.0)) {
                return true;
            }
        }
        return false;
    }
}
