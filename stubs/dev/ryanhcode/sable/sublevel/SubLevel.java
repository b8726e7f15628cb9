// Stand-in for Sable's SubLevel: blocks kept in a plot box of the level, placed in the world by a pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public class SubLevel {
    private final UUID uniqueId = UUID.randomUUID();
    private final BlockPos plotMin;
    private final BlockPos plotMax;
    private final Pose3d pose;

    public SubLevel(BlockPos plotMin, BlockPos plotMax, Pose3d pose) {
        this.plotMin = plotMin;
        this.plotMax = plotMax;
        this.pose = pose;
    }

    public UUID getUniqueId() {
        return this.uniqueId;
    }

    public Pose3d logicalPose() {
        return this.pose;
    }

    public boolean plotContains(BlockPos pos) {
        return pos.getX() >= this.plotMin.getX() && pos.getX() <= this.plotMax.getX()
                && pos.getY() >= this.plotMin.getY() && pos.getY() <= this.plotMax.getY()
                && pos.getZ() >= this.plotMin.getZ() && pos.getZ() <= this.plotMax.getZ();
    }
}
