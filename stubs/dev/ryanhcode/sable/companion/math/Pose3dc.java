// Stand-in for Sable's read-only pose: maps a sub-level's local positions to the world and back.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniondc;

import net.minecraft.world.phys.Vec3;

public interface Pose3dc {
    Quaterniondc orientation();

    Vec3 transformPosition(Vec3 local);

    Vec3 transformPositionInverse(Vec3 world);
}
