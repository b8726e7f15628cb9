// Stand-in for Minecraft's PoiType: how many may claim it and how near a path must end.
package net.minecraft.world.entity.ai.village.poi;

/**
 * Lists no block states, unlike Minecraft's PoiType.
 */
public record PoiType(int maxTickets, int validRange) {
}
