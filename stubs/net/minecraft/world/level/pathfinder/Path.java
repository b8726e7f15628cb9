// Stand-in for Minecraft's Path: the node positions a mob walks, and the next one to reach.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

public class Path {
    /**
     * Plain positions, where Minecraft's Path holds Node objects with costs.
     */
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private int nextNodeIndex;

    public Path(List<BlockPos> nodes, BlockPos target) {
        this.nodes = nodes;
        this.target = target;
    }

    public int getNodeCount() {
        return this.nodes.size();
    }

    public BlockPos getNodePos(int index) {
        return this.nodes.get(index);
    }

    public int getNextNodeIndex() {
        return this.nextNodeIndex;
    }

    public void advance() {
        this.nextNodeIndex++;
    }

    public boolean isDone() {
        return this.nextNodeIndex >= this.nodes.size();
    }

    public BlockPos getTarget() {
        return this.target;
    }
}
