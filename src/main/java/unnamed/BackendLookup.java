package unnamed;

/** Finds the transport backend an event goes to. */
public interface BackendLookup {
}
