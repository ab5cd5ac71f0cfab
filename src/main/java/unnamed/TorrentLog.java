/*
 * Provides the shared java.util.logging Logger named "torrent".
 */
package unnamed;

import java.util.logging.Logger;

/** The torrent session's log. */
public final class TorrentLog {
    public static final Logger LOGGER = Logger.getLogger("torrent");
}
