// Stand-in for Minecraft's client: the level it shows and its render buffers.
package net.minecraft.client;

import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Level level;
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public RenderBuffers renderBuffers() {
        return this.renderBuffers;
    }
}
