/*
 * Drives villager brain checks directly against a ship centred at world (20, 64, 0), with the
 * villager standing on its deck middle. Each test hands a behaviour's check plot-position memories
 * and asserts it treats them as the nearby deck blocks they stand for. The tests cover profession
 * pick-up, door, stroll, bell and block-memory range checks, sleeping on a deck bed, following a
 * wanted item on the deck, and summoning an iron golem onto the ship.
 */
package lannovo.sable_pathfinder.villager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.mixinhelpers.camera.camera_rotation.EntitySubLevelRotationHelper;
import dev.ryanhcode.sable.sublevel.SubLevel;

import host.StandInWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.AssignProfessionFromJobSite;
import net.minecraft.world.entity.ai.behavior.GoToWantedItem;
import net.minecraft.world.entity.ai.behavior.InteractWithDoor;
import net.minecraft.world.entity.ai.behavior.SetWalkTargetFromBlockMemory;
import net.minecraft.world.entity.ai.behavior.SocializeAtBell;
import net.minecraft.world.entity.ai.behavior.StrollAroundPoi;
import net.minecraft.world.entity.ai.behavior.StrollToPoi;
import net.minecraft.world.entity.ai.behavior.StrollToPoiList;
import net.minecraft.world.entity.ai.behavior.declarative.BehaviorBuilder;
import net.minecraft.world.entity.ai.behavior.declarative.MemoryAccessor;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.apache.commons.lang3.mutable.MutableLong;
import org.junit.jupiter.api.Test;

/**
 * The villager stands in the world on the ship's deck, whose middle is at world (20, 64, 0); the
 * blocks it measures to are kept at plot positions.
 */
class VillagerOnSubLevelTest {
    private final ServerLevel level = StandInWorld.level();
    private final SubLevel ship = StandInWorld.ship(this.level, 20, 64, 0);
    private final Villager villager = StandInWorld.place(this.level, new Villager(this.level), 20.5, 65, 0.5);
    /**
     * Shared brain instance through which tests read back memories the checks have written.
     */
    private final BehaviorBuilder.Instance<Villager> brain = new BehaviorBuilder.Instance<>();

    /**
     * Builds a memory accessor already holding value, for inputs a check only reads.
     */
    private static <V> MemoryAccessor<?, V> memory(V value) {
        MemoryAccessor<?, V> memory = new MemoryAccessor<>();
        memory.set(value);
        return memory;
    }

    @Test
    void takesAProfessionFromAJobSiteBesideItOnTheSubLevel() {
        MemoryAccessor<?, GlobalPos> jobSite = new MemoryAccessor<>();
        GlobalPos potential = new GlobalPos(StandInWorld.onDeck(1, 1));
        // The potential job site is one block east and south of the villager on the deck; the
        // check succeeds and copies it into the job-site memory.
        assertTrue(AssignProfessionFromJobSite.lambda$create$4(this.brain, memory(potential), jobSite, this.level, this.villager, 0L));
        assertEquals(potential, this.brain.get(jobSite));
    }

    @Test
    void doorStrollPoiListBellAndBlockMemoryChecksMeasureToTheSubLevelBlock() {
        MemoryAccessor<?, GlobalPos> besideOnDeck = memory(new GlobalPos(StandInWorld.onDeck(1, 0)));
        // Every check here gets the block one step east on the deck and must treat it as in range.
        assertFalse(InteractWithDoor.isDoorTooFarAway(this.level, this.villager, this.brain.get(besideOnDeck)));
        assertTrue(StrollToPoi.lambda$create$0(new BehaviorBuilder.Instance<>(), null, 2, new MutableLong(), besideOnDeck, 0.5F, 1,
                this.level, this.villager, 0L));
        assertTrue(StrollAroundPoi.lambda$create$1(new BehaviorBuilder.Instance<>(), null, 2, new MutableLong(), besideOnDeck, 0.5F,
                this.level, this.villager, 0L));
        assertTrue(StrollToPoiList.lambda$create$0(this.brain, null, null, 2, new MutableLong(), besideOnDeck, 0.5F, 1,
                this.level, this.villager, 0L));
        assertTrue(SocializeAtBell.lambda$create$3(new BehaviorBuilder.Instance<>(), null, null, besideOnDeck, null, null,
                this.level, this.villager, 0L));
        assertTrue(SetWalkTargetFromBlockMemory.lambda$create$0(this.brain, null, null, 0, null, 1, besideOnDeck, 0.5F, 1,
                this.level, this.villager, 0L));
    }

    @Test
    void sleepsOnASubLevelBedWhereItIsInTheWorldAndLeavesItsRotationToTheRenderer() {
        BlockPos bed = StandInWorld.onDeck(-3, -3);
        this.level.setBlockAndUpdate(bed, Blocks.STONE.defaultBlockState());
        this.villager.startSleeping(bed);
        // Worked position: x 17.5 is 20 - 3 + 0.5 and z -2.5 is 0 - 3 + 0.5, the bed's world block
        // centre. y is 65 plus vanilla's 0.6875 sleeping height.
        assertEquals(new Vec3(17.5, 65.6875, -2.5), this.villager.position());
        // While sleeping on a deck bed the villager inherits no body orientation from the ship,
        // leaving rotation to the renderer.
        assertNull(EntitySubLevelRotationHelper.getSubLevelInheritedOrientation(this.villager, SubLevel::logicalPose,
                EntitySubLevelRotationHelper.Type.BODY));

        Villager inWorldBed = StandInWorld.place(this.level, new Villager(this.level), 0.5, 64, 0.5);
        inWorldBed.startSleeping(new BlockPos(0, 64, 0));
        inWorldBed.setPos(20.5, 65, 2.5);
        // A villager sleeping in a world bed but standing on the deck at (20.5, 65, 2.5) still
        // inherits the ship's orientation.
        assertNotNull(EntitySubLevelRotationHelper.getSubLevelInheritedOrientation(inWorldBed, SubLevel::logicalPose,
                EntitySubLevelRotationHelper.Type.BODY));
    }

    @Test
    void walksToAWantedItemOnTheSubLevelFollowingItInItsLocalSpace() {
        ItemEntity inPlot = StandInWorld.place(this.level, new ItemEntity(this.level), 10007.5, 65, 10005.5);
        // An item already in the plot is accepted as a target as it is.
        assertTrue(this.goToWantedItem(inPlot, new MemoryAccessor<>()));

        ItemEntity onDeck = StandInWorld.place(this.level, new ItemEntity(this.level), 22.5, 65, 0.5);
        MemoryAccessor<?, WalkTarget> walkTarget = new MemoryAccessor<>();
        assertTrue(this.goToWantedItem(onDeck, walkTarget));
        // Moves the ship 2 blocks along z and the villager and item with it, so the item keeps its
        // spot on the deck.
        this.ship.logicalPose().position().add(0, 0, 2);
        this.villager.setPos(20.5, 65, 2.5);
        onDeck.setPos(22.5, 65, 2.5);
        // The walk target follows the item in plot space. The item's block, two east of the deck
        // middle, keeps the plot position (10007.5, 65, 10005.5), the same spot as the first item,
        // after the ship moved.
        assertEquals(new Vec3(10007.5, 65, 10005.5), this.brain.get(walkTarget).getTarget().currentPosition());
    }

    @Test
    void summonsItsGolemOntoTheSubLevelItRidesAndOntoTheGroundOtherwise() {
        this.villager.spawnGolemIfNeeded(this.level, 0L, 5);
        // A villager riding the deck gets its golem tracked by that same ship.
        assertSame(this.ship, Sable.HELPER.getTrackingSubLevel(this.golems().get(0)));

        Villager onGround = StandInWorld.place(this.level, new Villager(this.level), 0.5, 64, 0.5);
        onGround.spawnGolemIfNeeded(this.level, 0L, 5);
        Mob golem = this.golems().get(1);
        // On the ground the vanilla spawn runs: the golem stands at the villager's level, y 64,
        // and no sub-level tracks it.
        assertEquals(64.0, golem.position().y);
        assertNull(Sable.HELPER.getTrackingSubLevel(golem));

        // Under a roof up to the top of the searched columns the deck has no room for a golem.
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                for (int dy = 1; dy <= 6; dy++) {
                    this.level.setBlockAndUpdate(StandInWorld.onDeck(dx, dz).offset(0, dy, 0), Blocks.STONE.defaultBlockState());
                }
            }
        }
        this.villager.spawnGolemIfNeeded(this.level, 0L, 5);
        // With the deck roofed over there is nowhere to place the golem, so no third one appears.
        assertEquals(2, this.golems().size());
    }

    private boolean goToWantedItem(ItemEntity item, MemoryAccessor<?, WalkTarget> walkTarget) {
        return GoToWantedItem.lambda$create$1(new BehaviorBuilder.Instance<>(), memory(item), null, owner -> true, 3, 0.6F,
                new MemoryAccessor<>(), walkTarget, this.level, this.villager, 0L);
    }

    /** Iron golems are plain mobs in the stand-in world, listed in the order they were summoned. */
    private List<Mob> golems() {
        // The box spans x and z from -30 to 30, covering the deck and the ground villager; the
        // exact-class filter leaves villagers out.
        return this.level.getEntitiesOfClass(Mob.class, new AABB(-30, 0, -30, 30, 128, 30), mob -> mob.getClass() == Mob.class);
    }
}
