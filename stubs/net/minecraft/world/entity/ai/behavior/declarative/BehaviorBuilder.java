// Stand-in for Minecraft's BehaviorBuilder: its Instance reads memories.
package net.minecraft.world.entity.ai.behavior.declarative;

public final class BehaviorBuilder {
    private BehaviorBuilder() {
    }

    public static final class Instance<E> {
        public <Value> Value get(MemoryAccessor<?, Value> accessor) {
            // Reads the accessor's field directly, with no brain behind it.
            return accessor.value;
        }
    }
}
