package unnamed;

/** Wished image size in pixels (0 = any); type -1 is unspecified. */
public final class ImageHints {
    public final int type, width, height;

    public ImageHints(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
