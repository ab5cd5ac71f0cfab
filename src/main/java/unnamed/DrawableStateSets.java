package unnamed;

public final class DrawableStateSets {
    public static final int[] DEFAULT = {};
}
