// Stand-in for Minecraft's MemoryModuleType: names a kind of brain memory.
package net.minecraft.world.entity.ai.memory;

public class MemoryModuleType<U> {
}
