/*
 * Calls serveTorrentFile on whatever thread runs this, then posts one reply to the Handler in
 * dispatcher.second, so the ChannelResult is answered on that Handler's thread.
 */
package unnamed;

import android.os.Handler;

import java.util.List;

/** Runs PluginDispatcher.serveTorrentFile off the main thread and answers the call on the main thread. */
public final class StartTask implements Runnable {
    final PluginDispatcher dispatcher;
    final String infoHash;
    final List trackers;
    final int fileIdx;
    final ChannelResult result;

    public StartTask(PluginDispatcher dispatcher, String infoHash, List trackers, int fileIdx, ChannelResult result) {
        this.dispatcher = dispatcher; this.infoHash = infoHash; this.trackers = trackers; this.fileIdx = fileIdx; this.result = result;
    }

    @Override
    public void run() {
        Runnable reply;
        try {
            String url = dispatcher.serveTorrentFile(infoHash, trackers, fileIdx);
            // Success and failure each become a single Runnable, so the result is answered once:
            // with the URL, or with code error and the exception's message, which may be null.
            reply = () -> result.success(url);
        } catch (Exception e) {
            reply = () -> result.error("error", e.getMessage(), null);
        }
        ((Handler) dispatcher.second).post(reply);
    }
}
