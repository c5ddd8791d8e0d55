// Stand-in for Minecraft's MultiBufferSource: only what Ananke calls; not the game's code.
package net.minecraft.client.renderer;

/** Where geometry would be batched; nothing is drawn. */
public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        private int batchesEnded;

        /** endBatch: flushes the batch (counts it). */
        public void endBatch() {
            batchesEnded++;
        }
    }
}
