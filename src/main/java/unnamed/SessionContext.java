/*
 * An immutable pair of a Reporter, whose send takes a SessionRecord and an int event code, and a
 * ValueSource, both fixed at construction.
 */
package unnamed;

/** What every cast session log of one owner shares: where records go and the current item. */
public final class SessionContext {
    /** Stand-in for the logging server. */
    public interface Reporter {
        void send(SessionRecord record, int eventCode);
    }

    public final Reporter reporter;
    public final ValueSource valueSource;

    public SessionContext(Reporter reporter, ValueSource valueSource) {
        this.reporter = reporter;
        this.valueSource = valueSource;
    }
}
