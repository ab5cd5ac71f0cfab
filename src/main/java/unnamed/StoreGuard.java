package unnamed;

/** Guards access to the event store. */
public interface StoreGuard {
}
