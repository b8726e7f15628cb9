// Stand-in for Minecraft's RenderType.
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType LINES = new RenderType();

    private RenderType() {
    }

    /**
     * Minecraft's lines() carries shader and line-width state.
     */
    public static RenderType lines() {
        return LINES;
    }
}
