/*
 * Checks that a village built on a sub-level counts in the world. POI queries return the deck job
 * site, a nearby position is near a village, raids stay village raids and spawn raiders on the
 * deck, and Bad Omen becomes Raid Omen there. Each test starts with a fresh ship and one job site
 * on its deck.
 */
package lannovo.sable_pathfinder.villager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lannovo.sable_pathfinder.path.SubLevelPathTest;

import com.mojang.datafixers.util.Pair;

import host.StandInWorld;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.behavior.AcquirePoi;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.pathfinder.Path;

import org.junit.jupiter.api.Test;

/**
 * The ship's deck lies at world x 15 to 25, y 64, z -5 to 5; its POIs are kept at plot positions.
 */
class SubLevelVillageTest {
    private final ServerLevel level = StandInWorld.level();
    private final Holder<PoiType> jobSite = Holder.direct(new PoiType(1, 1));
    private final BlockPos jobSitePos = StandInWorld.onDeck(3, -3);

    SubLevelVillageTest() {
        StandInWorld.ship(this.level, 20, 64, 0);
        this.level.getPoiManager().add(this.jobSitePos, this.jobSite);
    }

    @Test
    void villagerFindsAPathToABedOnTheSubLevel() throws ReflectiveOperationException {
        Villager villager = StandInWorld.place(this.level, new Villager(this.level), 0.5, 64, 0.5);
        Path path = AcquirePoi.findPathToPois(villager, Set.of(Pair.of(this.jobSite, this.jobSitePos)));
        // The deck job site is 3 blocks east and 3 north of the deck middle at (20, 64, 0), so the
        // path ends one block above it at (23, 65, -3).
        assertEquals(new BlockPos(23, 65, -3), path.getTarget());
        assertEquals(this.jobSitePos, SubLevelPathTest.logicalTarget(path));
    }

    @Test
    void poiQueriesIncludeTheSubLevelJobSite() {
        PoiManager manager = this.level.getPoiManager();
        BlockPos worldJobSite = new BlockPos(-6, 64, 0);
        manager.add(worldJobSite, this.jobSite);
        BlockPos origin = new BlockPos(10, 64, 0);
        Predicate<Holder<PoiType>> type = candidate -> candidate == this.jobSite;
        Predicate<BlockPos> onPlot = pos -> pos.getX() > 1000;

        // Worked distances: the deck site's world place near x 23, z -3 is about 13 blocks from
        // the origin at x 10, while the world site at x -6 is 16 away. The deck site is closest,
        // though it is returned as its plot position.
        assertEquals(Optional.of(this.jobSitePos), manager.findClosest(type, pos -> true, origin, 20, PoiManager.Occupancy.ANY));
        assertEquals(Optional.of(this.jobSitePos), manager.findClosest(type, origin, 20, PoiManager.Occupancy.ANY));
        // Both sites lie within radius 20 of the origin, and closest-first order puts the deck
        // site ahead.
        assertEquals(List.of(this.jobSitePos, worldJobSite), manager.findAllClosestFirstWithType(type, pos -> true, origin, 20,
                PoiManager.Occupancy.ANY).map(Pair::getSecond).toList());
        assertEquals(Set.of(this.jobSitePos, worldJobSite), Set.copyOf(manager.findAllWithType(type, pos -> true, origin, 20,
                PoiManager.Occupancy.ANY).map(Pair::getSecond).toList()));
        // onPlot keeps only positions past x 1000, which only the plot-stored deck site meets, so
        // find and getRandom have one candidate.
        assertEquals(Optional.of(this.jobSitePos), manager.find(type, onPlot, origin, 20, PoiManager.Occupancy.ANY));
        assertEquals(Optional.of(this.jobSitePos), manager.getRandom(type, onPlot, PoiManager.Occupancy.ANY, origin, 20, new RandomSource(1L)));

        assertEquals(Optional.of(this.jobSitePos), manager.take(type, (candidate, pos) -> onPlot.test(pos), origin, 20));
        // The first take claims the site, so a second take with the same filter finds nothing
        // free.
        assertEquals(Optional.empty(), manager.take(type, (candidate, pos) -> onPlot.test(pos), origin, 20));
    }

    @Test
    void aPositionBesideASubLevelVillageIsCloseToAVillage() {
        BlockPos beside = new BlockPos(10, 64, 0);
        // (10, 64, 0) is 5 blocks west of the deck's edge at x 15, so only the sub-level's POIs
        // make it close to a village.
        assertTrue(this.level.isCloseToVillage(beside, 1));
        assertEquals(1, this.level.sectionsToVillage(SectionPos.of(beside)));
    }

    @Test
    void aRaidBesideASubLevelVillageStaysAVillageRaidAndItsRaidersSpawnOnTheSubLevel() {
        Raid beside = new Raid(this.level, new BlockPos(10, 64, 0));
        beside.tick();
        // One tick leaves the raid running, so its centre still counts as in a village.
        assertFalse(beside.isStopped());

        BlockPos spawn = new Raid(this.level, StandInWorld.onDeck(0, 0)).findRandomSpawnPos(2, 20);
        // The spawn lands one block above the deck at y 64 and inside its x and z bounds.
        assertEquals(65, spawn.getY());
        assertTrue(spawn.getX() >= 15 && spawn.getX() <= 25 && spawn.getZ() >= -5 && spawn.getZ() <= 5, spawn.toString());
    }

    @Test
    void badOmenTurnsIntoRaidOmenForAPlayerInASubLevelVillageUnlessPeaceful() {
        ServerPlayer player = StandInWorld.place(this.level, new ServerPlayer(this.level), 20.5, 65, 0.5);
        this.level.setDifficulty(Difficulty.PEACEFUL);
        // On Peaceful the effect tick returns true, leaving Bad Omen in place, and no Raid Omen is
        // given.
        assertTrue(MobEffects.BAD_OMEN.applyEffectTick(player, 0));
        assertFalse(player.hasEffect(MobEffects.RAID_OMEN));

        this.level.setDifficulty(Difficulty.NORMAL);
        // On Normal it returns false, ending Bad Omen, because the player stands in the deck
        // village and gets Raid Omen.
        assertFalse(MobEffects.BAD_OMEN.applyEffectTick(player, 0));
        assertTrue(player.hasEffect(MobEffects.RAID_OMEN));
    }
}
