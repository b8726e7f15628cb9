// Stand-in for Sable's pose: the world position and orientation of a sub-level around its local rotation point.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;

import net.minecraft.world.phys.Vec3;

public class Pose3d implements Pose3dc {
    private final Vector3d position;
    private final Quaterniond orientation;
    private final Vector3d rotationPoint;

    public Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) {
        this.position = position;
        this.orientation = orientation;
        this.rotationPoint = rotationPoint;
    }

    public Vector3d position() {
        return this.position;
    }

    @Override
    public Quaterniond orientation() {
        return this.orientation;
    }

    @Override
    public Vec3 transformPosition(Vec3 local) {
        Vector3d world = this.orientation.transform(new Vector3d(local.x, local.y, local.z).sub(this.rotationPoint)).add(this.position);
        return new Vec3(world.x, world.y, world.z);
    }

    @Override
    public Vec3 transformPositionInverse(Vec3 world) {
        Vector3d local = this.orientation.transformInverse(new Vector3d(world.x, world.y, world.z).sub(this.position)).add(this.rotationPoint);
        return new Vec3(local.x, local.y, local.z);
    }
}
