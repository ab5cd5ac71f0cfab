/*
 * Holds a width and height, both fixed at construction.
 */
package unnamed;

/** Wished image size in pixels (0 = any); the type is not used. */
public final class ImageHints {
    public final int width;
    public final int height;

    public ImageHints(int type, int width, int height) {
        this.width = width;
        this.height = height;
    }
}
