// Stand-in for Minecraft's Blocks: the block kinds the mod and its tests use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block();
    public static final Block STONE = new Block();
    public static final Block SNOW = new Block();

    private Blocks() {
    }
}
