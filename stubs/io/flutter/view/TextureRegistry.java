// Stand-in for the Flutter host's texture registry API.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    /** A texture the plug-in draws into through a Surface. */
    interface SurfaceProducer {
        long id();

        Surface getSurface();

        void setSize(int width, int height);

        void setCallback(Callback callback);

        void release();

        /**
         * Declares no methods, unlike Flutter's Callback with its surface notifications.
         */
        interface Callback {
        }
    }
}
