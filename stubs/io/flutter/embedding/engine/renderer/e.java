// Stand-in for the Flutter host's renderer (its texture registry): c(int) hands out surface producers.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

import java.util.concurrent.atomic.AtomicLong;

public class e implements TextureRegistry {
    private final AtomicLong nextId = new AtomicLong();

    /** A producer with the next id, over a real Surface made from a SurfaceTexture. */
    public SurfaceProducer c(int lifecycle) {
        return new Producer(nextId.getAndIncrement());
    }

    static final class Producer implements SurfaceProducer {
        final long id;
        final SurfaceTexture texture;
        final Surface surface;
        Callback callback;

        Producer(long id) {
            this.id = id;
            texture = new SurfaceTexture((int) id);
            surface = new Surface(texture);
        }

        @Override
        public long id() {
            return id;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public void setSize(int width, int height) {
            texture.setDefaultBufferSize(width, height);
        }

        @Override
        public void setCallback(Callback callback) {
            // The callback is only stored, never called; Flutter's producers notify it when their
            // surface becomes available or must be cleaned up.
            this.callback = callback;
        }

        @Override
        public void release() {
            callback = null;
            surface.release();
            texture.release();
        }
    }
}
