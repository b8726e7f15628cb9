/*
 * Checks sub-level pathfinding against a ship centred at world (20, 64, 0). A path to a target on
 * the ship is built to its world projection and remembers the real target. A path that crosses the
 * deck records sub-level nodes and is replaced when the ship moves or a block beside a node ahead
 * changes.
 */
package lannovo.sable_pathfinder.path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.ryanhcode.sable.sublevel.SubLevel;

import host.StandInWorld;

import java.lang.reflect.Field;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.Path;

import org.junit.jupiter.api.Test;

public class SubLevelPathTest {
    private final ServerLevel level = StandInWorld.level();
    private final SubLevel ship = StandInWorld.ship(this.level, 20, 64, 0);

    /** The target the path stands for, which the mixin on Path keeps in a field of its own. */
    public static BlockPos logicalTarget(Path path) throws ReflectiveOperationException {
        Field field = Path.class.getDeclaredField("sablePathfinder$logicalTarget");
        field.setAccessible(true);
        return (BlockPos) field.get(path);
    }

    @Test
    void pathsToTheNearerWorldProjectionOfASubLevelTargetAndKeepsTheRealTarget() throws ReflectiveOperationException {
        BlockPos target = StandInWorld.onDeck(0, 0);
        Path path = StandInWorld.place(this.level, new Mob(this.level), 0.5, 64, 0.5).getNavigation().createPath(Set.of(target), 1);
        // The mob stands off the ship in the world, so the path goes to where the deck target is
        // now: world (20, 65, 0), one block above the deck middle.
        assertEquals(new BlockPos(20, 65, 0), path.getTarget());
        assertEquals(target, logicalTarget(path));

        // A mob riding the ship shares its local coordinates; one nearer the plot than the ship keeps them too.
        for (Mob mob : new Mob[] {StandInWorld.place(this.level, new Mob(this.level), 22.5, 65, 2.5),
                StandInWorld.place(this.level, new Mob(this.level), 10005.5, 65, 9990.5)}) {
            Path unchanged = mob.getNavigation().createPath(Set.of(target), 1);
            assertEquals(target, unchanged.getTarget());
            // No projection happened, so no logical target is stored.
            assertNull(logicalTarget(unchanged));
        }
    }

    @Test
    void recomputesOnTheTenTickCheckAfterTheSubLevelUnderThePathMoves() {
        Mob mob = this.walkAcrossTheDeck();
        Path path = mob.getNavigation().getPath();
        // isEmpty is false, so at least one node of the walk stands on the deck.
        assertFalse(((SegmentedPathAccess) path).sablePathfinder$getSegmentedPathData().isEmpty());

        this.tick(10);
        assertSame(path, mob.getNavigation().getPath());

        this.ship.logicalPose().position().add(0, 0, 8);
        // Moving the ship 8 blocks along z puts every deck node's local centre in a different
        // world block, but nothing notices before the next check.
        this.tick(9);
        assertSame(path, mob.getNavigation().getPath());
        // The twentieth tick since the start runs the next ten-tick check, which finds the moved
        // nodes and replaces the path.
        this.tick(1);
        assertNotSame(path, mob.getNavigation().getPath());
    }

    @Test
    void recomputesWhenABlockOnTheSubLevelChangesNextToANodeAhead() {
        Mob mob = this.walkAcrossTheDeck();
        Path path = mob.getNavigation().getPath();

        // A block 9 blocks from the deck middle along z is far from every node ahead, so the path
        // stays.
        this.level.setBlockAndUpdate(StandInWorld.DECK_CENTER.offset(0, 1, 9), Blocks.STONE.defaultBlockState());
        assertSame(path, mob.getNavigation().getPath());
        // The node at world x 20 stands on the deck's middle.
        this.level.setBlockAndUpdate(StandInWorld.onDeck(0, 1), Blocks.STONE.defaultBlockState());
        assertNotSame(path, mob.getNavigation().getPath());
    }

    private Mob walkAcrossTheDeck() {
        // Starts at x 12.5, west of the deck's x 15 to 25, and heads for x 30, so the path must
        // cross the ship.
        Mob mob = StandInWorld.place(this.level, new Mob(this.level), 12.5, 65, 0.5);
        mob.getNavigation().moveTo(mob.getNavigation().createPath(Set.of(new BlockPos(30, 65, 0)), 0));
        return mob;
    }

    private void tick(int ticks) {
        StandInWorld.tick(this.level, ticks);
    }
}
