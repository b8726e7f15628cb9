// Stand-in for Minecraft's StreamMemberEncoder: a value writes itself.
package net.minecraft.network.codec;

public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buf);
}
