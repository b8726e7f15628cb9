// Stand-in for Minecraft's VertexConsumer: records the vertices drawn instead of sending them to a GPU.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public class VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();

    /**
     * The pose is ignored and the position kept as given, unlike Minecraft, which transforms it by
     * the pose matrix.
     */
    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        this.vertices.add(new Vertex(new Vec3(x, y, z), 0));
        return this;
    }

    public VertexConsumer setColor(int argb) {
        Vertex last = this.vertices.remove(this.vertices.size() - 1);
        this.vertices.add(new Vertex(last.position(), argb));
        return this;
    }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }

    public List<Vertex> vertices() {
        return this.vertices;
    }

    public record Vertex(Vec3 position, int argb) {
    }
}
