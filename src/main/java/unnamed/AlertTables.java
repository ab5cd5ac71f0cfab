package unnamed;

/** Lookup tables of the alert loop, indexed by native alert type. */
public final class AlertTables {
    /** The wrapper maker of each native alert type. */
    public static final AlertKind[] CASTERS = AlertKind.BY_SWIG_TYPE;
    /** The listener slot for every alert, after the per-type slots. */
    public static final int ALL_ALERTS_INDEX = CASTERS.length;
}
