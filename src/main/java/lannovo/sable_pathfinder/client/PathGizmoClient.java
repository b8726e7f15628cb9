/*
 * Client half of the path gizmos. handle stamps each received payload with the client game time
 * and stores it by mob id. render runs once per frame at the translucent-blocks stage: it drops
 * entries not refreshed within 20 ticks, then draws every remaining segment as a line in the mob's
 * colour. It places sub-level points through position, so they follow a moving ship.
 */
package lannovo.sable_pathfinder.client;

import lannovo.sable_pathfinder.network.PathGizmoPayload;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Keeps the latest path of each mob the server sends and draws it as lines in the mob's colour.
 */
public final class PathGizmoClient {
    /**
     * The server refreshes a path every 5 ticks; one not refreshed for 4 of those has ended or
     * left the view distance.
     */
    private static final long STALE_AFTER_TICKS = 20L;
    /**
     * Keyed by entity id, so a new payload for the same mob replaces its previous path instead of
     * adding a second one.
     */
    private static final Map<Integer, ReceivedPath> PATHS = new ConcurrentHashMap<>();

    private PathGizmoClient() {
    }

    public static void handle(PathGizmoPayload payload, IPayloadContext context) {
        Level level = Minecraft.getInstance().level;
        if (level != null) {
            // Without a level there is no game time to stamp the entry with, so the payload is
            // dropped.
            PATHS.put(payload.mobId(), new ReceivedPath(payload, level.getGameTime()));
        }
    }

    public static void render(RenderLevelStageEvent event) {
        Level level = Minecraft.getInstance().level;
        // The event fires for every render stage, so all but this one are ignored.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || level == null) {
            return;
        }

        // Example: a path received at game time 100 is still drawn at 120 and removed at 121,
        // since only a gap over 20 counts as stale.
        PATHS.values().removeIf(received -> level.getGameTime() - received.gameTime() > STALE_AFTER_TICKS);
        Vec3 camera = event.getCamera().getPosition();
        PoseStack.Pose pose = event.getPoseStack().last();
        VertexConsumer lines = Minecraft.getInstance().renderBuffers().bufferSource().getBuffer(RenderType.lines());
        for (ReceivedPath received : PATHS.values()) {
            // Forces the alpha byte to full, so a colour sent as plain RGB is drawn opaque.
            int color = 0xFF000000 | received.payload().color();
            for (PathGizmoPayload.Segment segment : received.payload().segments()) {
                Vec3 from = position(level, segment.from()).subtract(camera);
                Vec3 to = position(level, segment.to()).subtract(camera);
                // The lines render type takes the segment's direction as each vertex's normal, and
                // both ends share it.
                Vec3 normal = to.subtract(from).normalize();
                lines.addVertex(pose, (float) from.x, (float) from.y, (float) from.z).setColor(color)
                        .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
                lines.addVertex(pose, (float) to.x, (float) to.y, (float) to.z).setColor(color)
                        .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
            }
        }
    }

    /**
     * A sub-level point is drawn where its sub-level is now; a world point, or one whose sub-level
     * is gone, where the server saw it.
     */
    private static Vec3 position(Level level, PathGizmoPayload.Point point) {
        if (point.subLevelId() != null) {
            SubLevel subLevel = Sable.HELPER.getContaining(level, point.localPos());
            if (subLevel != null && point.subLevelId().equals(subLevel.getUniqueId())) {
                return subLevel.logicalPose().transformPosition(Vec3.atBottomCenterOf(point.localPos()));
            }
        }
        return Vec3.atBottomCenterOf(point.worldPos());
    }

    private record ReceivedPath(PathGizmoPayload payload, long gameTime) {
    }
}
