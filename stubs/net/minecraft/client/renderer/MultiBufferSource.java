// Stand-in for Minecraft's MultiBufferSource: one recording buffer per render type until the batch ends.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> buffers = new HashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return this.buffers.computeIfAbsent(type, key -> new VertexConsumer());
        }

        public void endBatch() {
            // Only drops the recorded vertices, where Minecraft's endBatch first draws them.
            this.buffers.clear();
        }
    }
}
