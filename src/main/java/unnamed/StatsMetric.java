/*
 * Each constant turns its metric name into a native counter index once, when the enum class
 * initializes, so the native library must already be loaded when StatsMetric is first used.
 */
package unnamed;

import org.libtorrent4j.swig.libtorrent_jni;

/** Session counters read from session_stats alerts, by libtorrent metric name. */
public enum StatsMetric {
    UP_TOTAL("net.sent_bytes"), UP_PAYLOAD("net.sent_payload_bytes"), UP_OVERHEAD("net.sent_ip_overhead_bytes"),
    DOWN_TOTAL("net.recv_bytes"), DOWN_PAYLOAD("net.recv_payload_bytes"), DOWN_OVERHEAD("net.recv_ip_overhead_bytes"),
    NODE_COUNT("dht.dht_nodes");

    public final int index;

    StatsMetric(String name) {
        index = libtorrent_jni.find_metric_idx(name);
    }
}
