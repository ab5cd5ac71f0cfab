// A subtitle cue: text shown from startUs to endUs.
package unnamed;

public final class CueItem {
    public final CharSequence text;
    public final long startUs, endUs;

    public CueItem(CharSequence text, long startUs, long endUs) {
        this.text = text;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
