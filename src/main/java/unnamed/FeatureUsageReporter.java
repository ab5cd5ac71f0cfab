/*
 * Holds the usage report's state: preferences, an event sink, the apk hash, features seen so far,
 * features already reported, and the time of the last report.
 */
package unnamed;

import android.content.SharedPreferences;
import java.util.HashSet;

/** State of the feature usage report that TaskRunnable kind 15 sends. */
public final class FeatureUsageReporter {
    public static final TaggedLogger LOGGER = new TaggedLogger("FeatureUsageReporter");
    public static final String CLIENT_NAME = "breeze";

    public final SharedPreferences prefs;
    public final UsageEvent.Sink logger;
    public final String apkSha256;
    /**
     * Feature equality is by id, so seeing the same id twice adds one entry.
     */
    public final HashSet<Feature> detectedFeatures = new HashSet<>();
    public final HashSet<Feature> reportedFeatures = new HashSet<>();
    /** 0 until the first report; starts from the stored time. */
    public long lastReportTime;

    public FeatureUsageReporter(SharedPreferences prefs, UsageEvent.Sink logger, String apkSha256) {
        this.prefs = prefs;
        this.logger = logger;
        this.apkSha256 = apkSha256;
        // Read once at construction; 0 when nothing was stored under this key yet.
        lastReportTime = prefs.getLong("feature_usage_last_report_time", 0);
    }
}
