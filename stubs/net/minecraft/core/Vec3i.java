// Stand-in for Minecraft's Vec3i: an integer position.
package net.minecraft.core;

public class Vec3i {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    public int distManhattan(Vec3i other) {
        return Math.abs(this.x - other.x) + Math.abs(this.y - other.y) + Math.abs(this.z - other.z);
    }

    public double distSqr(Vec3i other) {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double dz = this.z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean closerThan(Vec3i other, double distance) {
        return this.distSqr(other) < distance * distance;
    }

    public boolean closerToCenterThan(Position position, double distance) {
        double dx = this.x + 0.5 - position.x();
        double dy = this.y + 0.5 - position.y();
        double dz = this.z + 0.5 - position.z();
        return dx * dx + dy * dy + dz * dz < distance * distance;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vec3i pos && pos.x == this.x && pos.y == this.y && pos.z == this.z;
    }

    @Override
    public int hashCode() {
        return (this.y + this.z * 31) * 31 + this.x;
    }

    /**
     * Prints "[x, y, z]" in this stub, while Minecraft's Vec3i uses Guava's helper and prints the
     * class name, as in Vec3i{x=1, y=2, z=3}.
     */
    @Override
    public String toString() {
        return "[" + this.x + ", " + this.y + ", " + this.z + "]";
    }
}
