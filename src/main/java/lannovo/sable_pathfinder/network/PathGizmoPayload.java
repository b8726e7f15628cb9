/*
 * Network form of one mob's gizmo path. write encodes the mob id, an RGB colour and a list of
 * point-pair segments, and read decodes them in exactly the same order through STREAM_CODEC. Each
 * point carries its world block and, when it stands on a sub-level, that sub-level's id and local
 * position too.
 */
package lannovo.sable_pathfinder.network;

import lannovo.sable_pathfinder.SablePathfinder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * One mob's visible path, sent from the server to a player who draws it in the mob's colour.
 */
public record PathGizmoPayload(int mobId, int color, List<Segment> segments) implements CustomPacketPayload {
    public static final Type<PathGizmoPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(SablePathfinder.MOD_ID, "path_gizmo"));
    public static final StreamCodec<FriendlyByteBuf, PathGizmoPayload> STREAM_CODEC = StreamCodec.ofMember(PathGizmoPayload::write, PathGizmoPayload::read);

    @Override
    public Type<PathGizmoPayload> type() {
        return TYPE;
    }

    private void write(FriendlyByteBuf buf) {
        // Field order here must match read; the mob id and segment count are varints, and the
        // colour is a fixed four-byte int.
        buf.writeVarInt(this.mobId);
        buf.writeInt(this.color);
        buf.writeVarInt(this.segments.size());
        for (Segment segment : this.segments) {
            segment.from().write(buf);
            segment.to().write(buf);
        }
    }

    private static PathGizmoPayload read(FriendlyByteBuf buf) {
        int mobId = buf.readVarInt();
        int color = buf.readInt();
        int count = buf.readVarInt();
        List<Segment> segments = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates constructor arguments left to right, so the first point read becomes
            // the segment's from end, as written.
            segments.add(new Segment(Point.read(buf), Point.read(buf)));
        }
        return new PathGizmoPayload(mobId, color, segments);
    }

    public record Segment(Point from, Point to) {
    }

    /**
     * A point on a sub-level also carries that sub-level's id and its local position, so the
     * client can draw it where the sub-level is by then.
     */
    public record Point(BlockPos worldPos, @Nullable UUID subLevelId, @Nullable BlockPos localPos) {
        public static Point world(BlockPos worldPos) {
            return new Point(worldPos, null, null);
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeBlockPos(this.worldPos);
            // A flag byte says whether the sub-level part follows; it is set only when subLevelId
            // is present, and localPos is then written with it.
            buf.writeBoolean(this.subLevelId != null);
            if (this.subLevelId != null) {
                buf.writeUUID(this.subLevelId);
                buf.writeBlockPos(this.localPos);
            }
        }

        private static Point read(FriendlyByteBuf buf) {
            BlockPos worldPos = buf.readBlockPos();
            // The UUID is read before the local position, matching write; a false flag yields a
            // world-only point.
            return buf.readBoolean() ? new Point(worldPos, buf.readUUID(), buf.readBlockPos()) : world(worldPos);
        }
    }
}
