// Stand-in for Minecraft's GlobalPos, in the one dimension the stand-in world has.
package net.minecraft.core;

public record GlobalPos(BlockPos pos) {
}
