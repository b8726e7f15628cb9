// Stand-in for the game's world set-up: a stone ground and ships (sub-levels with an 11 by 11 deck), shared by the example and the tests.
package host;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class StandInWorld {
    /** The deck's middle block in the ship's plot; the pose puts it at the ship's world position. */
    public static final BlockPos DECK_CENTER = new BlockPos(10005, 64, 10005);

    private StandInWorld() {
    }

    /** A server level with stone at y 63 from -16 to 8 in x and z, which the client shows too. */
    public static ServerLevel level() {
        ServerLevel level = new ServerLevel();
        for (int x = -16; x <= 8; x++) {
            for (int z = -16; z <= 8; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
            }
        }
        Minecraft.getInstance().level = level;
        return level;
    }

    /** A ship whose deck middle block stands at the given world position. */
    public static SubLevel ship(ServerLevel level, double x, double y, double z) {
        SubLevel ship = new SubLevel(new BlockPos(10000, 0, 10000), new BlockPos(10015, 127, 10015),
                new Pose3d(new Vector3d(x, y, z), new Quaterniond(), new Vector3d(DECK_CENTER.getX(), DECK_CENTER.getY(), DECK_CENTER.getZ())));
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                level.setBlockAndUpdate(DECK_CENTER.offset(dx, 0, dz), Blocks.STONE.defaultBlockState());
            }
        }
        Sable.HELPER.addSubLevel(level, ship);
        return ship;
    }

    /** A local position standing on the deck, dx and dz from its middle. */
    public static BlockPos onDeck(int dx, int dz) {
        return DECK_CENTER.offset(dx, 1, dz);
    }

    public static <T extends Entity> T place(ServerLevel level, T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }
}
