// Stand-in for Minecraft's FriendlyByteBuf: the writers and readers the mod calls, over a Netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            this.source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.source.writeByte(value);
    }

    /**
     * Unlike Minecraft's reader, which throws once a VarInt runs past five bytes, this loop has no
     * length limit.
     */
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte next = this.source.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    public void writeInt(int value) {
        this.source.writeInt(value);
    }

    public int readInt() {
        return this.source.readInt();
    }

    public void writeBoolean(boolean value) {
        this.source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return this.source.readBoolean();
    }

    public void writeBlockPos(BlockPos pos) {
        // Writes three ints, twelve bytes, where Minecraft packs the position into one long.
        this.source.writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(this.source.readInt(), this.source.readInt(), this.source.readInt());
    }

    public void writeUUID(UUID uuid) {
        this.source.writeLong(uuid.getMostSignificantBits()).writeLong(uuid.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(this.source.readLong(), this.source.readLong());
    }
}
