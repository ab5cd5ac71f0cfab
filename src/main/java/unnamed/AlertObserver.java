package unnamed;

/** A listener slot of the session's alert loop, indexed by native alert type. */
public interface AlertObserver {
}
