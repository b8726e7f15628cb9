// Stand-in for Minecraft's ServerLevel: ticks its entities and answers POI, village and raid queries.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public final List<Raid> raids = new ArrayList<>();
    private final PoiManager poiManager = new PoiManager();

    public ServerLevel() {
        super(false);
    }

    public PoiManager getPoiManager() {
        return this.poiManager;
    }

    public void tick(BooleanSupplier shouldKeepTicking) {
        // Only advances the clock and ticks entities, where Minecraft's tick does far more.
        this.gameTime++;
        for (Entity entity : List.copyOf(this.entities)) {
            entity.tick();
        }
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : this.entities) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public boolean addFreshEntityWithPassengers(Entity entity) {
        // Passengers are not added here, unlike Minecraft.
        return this.addFreshEntity(entity);
    }

    public boolean isVillage(BlockPos pos) {
        return this.isCloseToVillage(pos, 1);
    }

    public boolean isCloseToVillage(BlockPos pos, int sections) {
        return sections <= 6 && this.sectionsToVillage(SectionPos.of(pos)) <= sections;
    }

    public int sectionsToVillage(SectionPos pos) {
        return this.getPoiManager().sectionsToVillage(pos);
    }

    public Raid getRaidAt(BlockPos pos) {
        // Returns the first listed raid within 96 blocks, where Minecraft picks the nearest active
        // one.
        for (Raid raid : this.raids) {
            if (raid.getCenter().distSqr(pos) < 9216.0) {
                return raid;
            }
        }
        return null;
    }
}
