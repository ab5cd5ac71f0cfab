package unnamed;

/** The activity's lifecycle as the plug-in binding hands it on. */
public interface ActivityLifecycle {
}
