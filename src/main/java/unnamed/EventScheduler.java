/*
 * Holds the executor, backend lookup, work planner and two StoreGuard references for scheduling
 * code to read, with no behavior of its own; store and guard share a type but are set
 * independently.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class EventScheduler {
    public final Executor executor;
    public final BackendLookup backends;
    public final WorkPlanner planner;
    public final StoreGuard store;
    public final StoreGuard guard;

    public EventScheduler(Executor executor, BackendLookup backends, WorkPlanner planner, StoreGuard store, StoreGuard guard) {
        this.executor = executor;
        this.backends = backends;
        this.planner = planner;
        this.store = store;
        this.guard = guard;
    }
}
