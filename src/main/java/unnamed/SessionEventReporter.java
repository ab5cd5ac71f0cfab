/*
 * Bundles a UsageEvent.Sink, an EventFactory that turns a session object into an event builder,
 * and the session still waiting to be reported.
 */
package unnamed;

/** Logs one event for the pending session when TaskRunnable kind 14 runs. */
public final class SessionEventReporter {
    public interface EventFactory {
        MessageBuilder createEvent(Object session);
    }

    public final UsageEvent.Sink logger;
    public final EventFactory eventFactory;
    public Object pendingSession;

    public SessionEventReporter(UsageEvent.Sink logger, EventFactory eventFactory, Object pendingSession) {
        this.logger = logger;
        this.eventFactory = eventFactory;
        this.pendingSession = pendingSession;
    }

    public void finish() {
        // Afterwards pendingSession reads null; the sink and factory are final and remain.
        pendingSession = null;
    }
}
