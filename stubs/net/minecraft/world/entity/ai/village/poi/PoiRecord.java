// Stand-in for Minecraft's PoiRecord: one POI with its free tickets.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiRecord {
    private final BlockPos pos;
    private final Holder<PoiType> poiType;
    private int freeTickets;

    PoiRecord(BlockPos pos, Holder<PoiType> poiType) {
        this.pos = pos;
        this.poiType = poiType;
        this.freeTickets = poiType.value().maxTickets();
    }

    public BlockPos getPos() {
        return this.pos;
    }

    public Holder<PoiType> getPoiType() {
        return this.poiType;
    }

    boolean hasSpace() {
        return this.freeTickets > 0;
    }

    boolean isOccupied() {
        return this.freeTickets < this.poiType.value().maxTickets();
    }

    /**
     * Decrements with no floor and returns nothing, while Minecraft's acquireTicket refuses at
     * zero and returns false.
     */
    void acquireTicket() {
        this.freeTickets--;
    }
}
