/*
 * A class with no state that offers one shared instance as DEFAULT.
 */
package unnamed;

/**
 * Value held by TrackSelectionSettings.selectionOverride; only DEFAULT is used.
 */
public final class SelectionOverride {
    public static final SelectionOverride DEFAULT = new SelectionOverride();
}
