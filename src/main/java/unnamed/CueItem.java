/*
 * Holds a cue's text with its start and end in microseconds; the constructor does not compare
 * start with end.
 */
package unnamed;

/**
 * A subtitle cue: text shown from startUs to endUs.
 */
public final class CueItem {
    public final CharSequence text;
    public final long startUs;
    public final long endUs;

    public CueItem(CharSequence text, long startUs, long endUs) {
        this.text = text;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
