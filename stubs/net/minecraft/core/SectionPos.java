// Stand-in for Minecraft's SectionPos: a 16-block cube of the level.
package net.minecraft.core;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPos of(BlockPos pos) {
        return new SectionPos(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
    }

    public BlockPos center() {
        return new BlockPos((this.x << 4) + 8, (this.y << 4) + 8, (this.z << 4) + 8);
    }
}
