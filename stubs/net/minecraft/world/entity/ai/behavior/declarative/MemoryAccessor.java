// Stand-in for Minecraft's MemoryAccessor: holds one brain memory's value.
package net.minecraft.world.entity.ai.behavior.declarative;

public class MemoryAccessor<F, Value> {
    /**
     * A plain field, with no brain or expiry behind it.
     */
    Value value;

    public void set(Value value) {
        this.value = value;
    }
}
