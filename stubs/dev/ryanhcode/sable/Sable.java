// Stand-in for Sable's helper: finds the sub-levels of a level and maps positions in and out of them.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class Sable {
    public static final Sable HELPER = new Sable();

    private final Map<Level, List<SubLevel>> subLevels = new WeakHashMap<>();

    private Sable() {
    }

    public void addSubLevel(Level level, SubLevel subLevel) {
        this.subLevels.computeIfAbsent(level, key -> new ArrayList<>()).add(subLevel);
    }

    @Nullable
    public SubLevel getContaining(Level level, BlockPos pos) {
        for (SubLevel subLevel : this.subLevels.getOrDefault(level, List.of())) {
            if (subLevel.plotContains(pos)) {
                return subLevel;
            }
        }
        return null;
    }

    @Nullable
    public SubLevel getContaining(Entity entity) {
        return this.getContaining(entity.level(), entity.blockPosition());
    }

    /**
     * An entity is carried by the sub-level whose block it stands on.
     */
    @Nullable
    public SubLevel getTrackingSubLevel(Entity entity) {
        for (SubLevel subLevel : this.subLevels.getOrDefault(entity.level(), List.of())) {
            Vec3 local = subLevel.logicalPose().transformPositionInverse(entity.position());
            BlockPos floor = BlockPos.containing(local.x, local.y - 0.5, local.z);
            if (subLevel.plotContains(floor) && !entity.level().getBlockState(floor).isAir()) {
                return subLevel;
            }
        }
        return null;
    }

    public Vec3 projectOutOfSubLevel(Level level, Position pos) {
        SubLevel subLevel = this.getContaining(level, BlockPos.containing(pos));
        Vec3 vec = new Vec3(pos.x(), pos.y(), pos.z());
        return subLevel == null ? vec : subLevel.logicalPose().transformPosition(vec);
    }

    public double distanceSquaredWithSubLevels(Level level, Position first, Position second) {
        return this.projectOutOfSubLevel(level, first).distanceToSqr(this.projectOutOfSubLevel(level, second));
    }

    /**
     * Calls the function with the origin in each sub-level's local coordinates (and, when asked,
     * with a null sub-level and the origin in the world), and returns the first non-null answer.
     */
    @Nullable
    public <T> T runIncludingSubLevels(Level level, Vec3 origin, boolean includeWorld, @Nullable SubLevel localSubLevel,
                                       BiFunction<SubLevel, BlockPos, T> function) {
        Vec3 world = localSubLevel == null ? origin : localSubLevel.logicalPose().transformPosition(origin);
        if (includeWorld) {
            T answer = function.apply(null, BlockPos.containing(world));
            if (answer != null) {
                return answer;
            }
        }
        for (SubLevel subLevel : List.copyOf(this.subLevels.getOrDefault(level, List.of()))) {
            T answer = function.apply(subLevel, BlockPos.containing(subLevel.logicalPose().transformPositionInverse(world)));
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }
}
