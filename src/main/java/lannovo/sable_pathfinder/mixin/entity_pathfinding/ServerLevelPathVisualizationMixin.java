/*
 * Streams the current paths of nearby mobs to players as gizmo packets while path visualization is
 * enabled. At the end of every fifth server level tick, each player gets one PathGizmoPayload per
 * qualifying mob within 96 blocks of their bounding box, up to 96 payloads per update. Segments
 * come from the path's SegmentedPathData when it has any, so sub-level points keep their sub-level
 * id and local position. Otherwise they are plain world node pairs. Each mob's colour comes from
 * its UUID, so it stays the same across updates.
 */
package lannovo.sable_pathfinder.mixin.entity_pathfinding;

import lannovo.sable_pathfinder.SablePathfinder;
import lannovo.sable_pathfinder.network.PathGizmoPayload;
import lannovo.sable_pathfinder.path.SegmentEdge;
import lannovo.sable_pathfinder.path.SegmentPoint;
import lannovo.sable_pathfinder.path.SegmentedPathAccess;
import lannovo.sable_pathfinder.path.SegmentedPathData;
import lannovo.sable_pathfinder.visualization.PathVisualizationState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public abstract class ServerLevelPathVisualizationMixin {
    /**
     * One update every 5 ticks, which is four per second at 20 ticks per second.
     */
    private static final int SABLE_PATHFINDER$PATH_UPDATE_INTERVAL_TICKS = 5;
    /**
     * This is how far the player's box is grown on each side, so the search box spans roughly 192
     * blocks plus the player's own size on each axis.
     */
    private static final double SABLE_PATHFINDER$VIEW_DISTANCE = 96.0;
    /**
     * Caps the payloads sent to a single player in one update. Mobs beyond the cap are simply not
     * sent that round.
     */
    private static final int SABLE_PATHFINDER$MAX_PATHS_PER_PLAYER = 96;
    /**
     * This static flag is shared by all levels. Once the first payload is sent it stays true, so
     * the info line is logged only once per server process.
     */
    private static boolean sablePathfinder$loggedFirstPathSend;

    @Inject(method = "tick(Ljava/util/function/BooleanSupplier;)V", at = @At("TAIL"))
    private void sablePathfinder$sendMobPaths(BooleanSupplier shouldKeepTicking, CallbackInfo ci) {
        if (!PathVisualizationState.isEnabled()) {
            return;
        }

        ServerLevel level = (ServerLevel) (Object) this;
        if (level.getGameTime() % SABLE_PATHFINDER$PATH_UPDATE_INTERVAL_TICKS != 0L) {
            return;
        }

        // Each player is queried separately, so a mob near two players is sent to both.
        for (ServerPlayer player : level.players()) {
            AABB area = player.getBoundingBox().inflate(SABLE_PATHFINDER$VIEW_DISTANCE);
            // The filter keeps only living mobs with an unfinished path, which keeps idle mobs out
            // of the loop.
            List<Mob> mobs = level.getEntitiesOfClass(Mob.class, area, candidate -> candidate.isAlive()
                && candidate.getNavigation().getPath() != null
                && !candidate.getNavigation().isDone());

            int sentPaths = 0;
            for (Mob mob : mobs) {
                var path = mob.getNavigation().getPath();
                // A path with no nodes has nothing to draw.
                if (path == null || path.getNodeCount() < 1) {
                    continue;
                }

                var segments = sablePathfinder$getVisiblePathSegments(path);
                // Mobs whose path yields no segments send no packet and do not count toward the
                // cap.
                if (segments.isEmpty()) {
                    continue;
                }

                PacketDistributor.sendToPlayer(player, new PathGizmoPayload(
                    mob.getId(),
                    sablePathfinder$getColorForMob(mob),
                    segments
                ));
                if (!sablePathfinder$loggedFirstPathSend) {
                    sablePathfinder$loggedFirstPathSend = true;
                    SablePathfinder.LOGGER.info(
                        "Sent path gizmo payload for {} to {} with {} segments.",
                        mob.getName().getString(),
                        player.getName().getString(),
                        segments.size()
                    );
                }
                // Only payloads actually sent are counted. The check happens after sending, so the
                // 96th payload still goes out before the break.
                if (++sentPaths >= SABLE_PATHFINDER$MAX_PATHS_PER_PLAYER) {
                    break;
                }
            }
        }
    }

    private int sablePathfinder$getColorForMob(Mob mob) {
        // The hash is masked to its low 24 bits and scaled into a hue from 0 to 1. For example,
        // hash 0x00800000 gives a hue of about 0.5, and the fixed 0.9 saturation and full value
        // keep colours bright.
        int hash = mob.getUUID().hashCode();
        float hue = (hash & 0x00FFFFFF) / 16777215.0F;
        return Mth.hsvToRgb(hue, 0.9F, 1.0F);
    }

    private List<PathGizmoPayload.Segment> sablePathfinder$getVisiblePathSegments(Path path) {
        SegmentedPathData segmentedPathData = ((SegmentedPathAccess) path).sablePathfinder$getSegmentedPathData();
        if (segmentedPathData != null && !segmentedPathData.isEmpty()) {
            // Passes the same 64 that the fallback below uses as its node window.
            var edges = segmentedPathData.visibleEdges(path, 64);
            List<PathGizmoPayload.Segment> segments = new ArrayList<>(edges.size());
            for (SegmentEdge edge : edges) {
                segments.add(new PathGizmoPayload.Segment(
                    sablePathfinder$toPayloadPoint(edge.from()),
                    sablePathfinder$toPayloadPoint(edge.to())
                ));
            }
            return segments;
        }

        // The fallback draws from the next node onward, at most 64 segments. With next index 10
        // and 100 nodes, the end is min(99, 74) = 74, giving segments 10→11 through 73→74. When
        // the next index is the last node, end equals start and the list is empty. Math.max keeps
        // the capacity non-negative if the index is past the end.
        int startNode = path.getNextNodeIndex();
        int endNode = Math.min(path.getNodeCount() - 1, startNode + 64);
        List<PathGizmoPayload.Segment> segments = new ArrayList<>(Math.max(0, endNode - startNode));
        for (int i = startNode; i < endNode; i++) {
            segments.add(new PathGizmoPayload.Segment(
                PathGizmoPayload.Point.world(path.getNodePos(i)),
                PathGizmoPayload.Point.world(path.getNodePos(i + 1))
            ));
        }
        return segments;
    }

    private PathGizmoPayload.Point sablePathfinder$toPayloadPoint(SegmentPoint point) {
        // A point is sent in sub-level form only when it is flagged as using a sub-level and both
        // its id and local position are present. Otherwise only its world position is sent.
        if (point.usesSubLevel() && point.subLevelId() != null && point.localPos() != null) {
            return new PathGizmoPayload.Point(point.worldPos(), point.subLevelId(), point.localPos());
        }
        return PathGizmoPayload.Point.world(point.worldPos());
    }

}
