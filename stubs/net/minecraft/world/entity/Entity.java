// Stand-in for Minecraft's Entity: a box of 0.6 by its height at a position in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final int id = NEXT_ID.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    protected float height = 1.8F;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private boolean removed;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return this.level;
    }

    public int getId() {
        return this.id;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public Component getName() {
        // Gives the class name and id, where Minecraft gives the custom name or the type's name.
        return Component.literal(this.getClass().getSimpleName() + "#" + this.id);
    }

    public Vec3 position() {
        return this.position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(this.position);
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        // Rotations are ignored, where Minecraft's moveTo stores them.
        this.setPos(x, y, z);
    }

    public AABB getBoundingBox() {
        return new AABB(this.position.x - 0.3, this.position.y, this.position.z - 0.3,
                this.position.x + 0.3, this.position.y + this.height, this.position.z + 0.3);
    }

    public float getEyeHeight() {
        return this.height * 0.85F;
    }

    public boolean isAlive() {
        return !this.removed;
    }

    public void discard() {
        this.removed = true;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean closerThan(Entity other, double distance) {
        return this.position.distanceToSqr(other.position) < distance * distance;
    }

    /**
     * Empty, where Minecraft's base tick updates fire, fluids and more.
     */
    public void tick() {
    }
}
