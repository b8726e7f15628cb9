// Stand-in for the game's world set-up: a stone ground and ships (sub-levels with an 11 by 11 deck), shared by the example and the tests.
package host;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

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
        // The client is handed the server's own level object, whereas in Minecraft the client
        // keeps a separate ClientLevel filled from packets.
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

    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The time-left check always answers true, whereas Minecraft's server passes one
            // bounded by the tick's time budget.
            level.tick(() -> true);
        }
    }

    /** Draws one client frame, seen from the origin, and returns the line vertices it drew. */
    public static List<VertexConsumer.Vertex> drawFrame() {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(),
                new Camera(new Vec3(0, 0, 0))));
        var bufferSource = Minecraft.getInstance().renderBuffers().bufferSource();
        List<VertexConsumer.Vertex> vertices = List.copyOf(bufferSource.getBuffer(RenderType.lines()).vertices());
        bufferSource.endBatch();
        return vertices;
    }
}
