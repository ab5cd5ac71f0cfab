/*
 * Immutable video frame dimensions in pixels plus a pixel aspect ratio.
 */
package unnamed;

public final class FrameSize {
    public final int width;
    public final int height;
    public final float pixelRatio;

    public FrameSize(int width, int height, float pixelRatio) {
        this.width = width;
        this.height = height;
        this.pixelRatio = pixelRatio;
    }
}
