/*
 * A HandlerThread, started in its own constructor at audio priority, whose Handler calls back into
 * this object. Each message is handled on that thread, and every outcome is posted to the
 * controller's main-thread handler. Controller state is therefore changed only on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import java.util.function.LongSupplier;

/** The playback thread: loads sources (message 2), acknowledges speed (4), quits on 7; it plays no sound (32, volume). */
public final class PlaybackWorker extends HandlerThread implements Handler.Callback {
    public final PlayerController controller;
    public final Looper looper;
    public final LoopHandler messageHandler;
    public final LongSupplier clock = SystemClock::elapsedRealtime;
    public final long releaseTimeoutMs = 500;
    public boolean released;

    public PlaybackWorker(PlayerController controller) {
        super("PlaybackWorker", Process.THREAD_PRIORITY_AUDIO);
        this.controller = controller;
        // The thread must be running before getLooper(), which waits until the looper exists.
        start();
        looper = getLooper();
        messageHandler = new LoopHandler(new Handler(looper, this));
    }

    @Override
    public boolean handleMessage(Message message) {
        Handler main = controller.eventHandler.handler;
        switch (message.what) {
            case 2: {
                KeyValue job = (KeyValue) message.obj;
                PlaybackError error = null;
                try {
                    ((StreamSource) job.second).load();
                } catch (PlaybackError e) {
                    error = e;
                } catch (RuntimeException e) {
                    error = new PlaybackError(String.valueOf(e), e, 1000);
                }
                // The lambda needs an effectively final copy, because error is reassigned above.
                PlaybackError result = error;
                main.post(() -> controller.loaded(job, result));
                break;
            }
            case 4:
                // The counter is decremented on the main thread, so it never changes on the worker
                // thread.
                main.post(() -> controller.pendingAcks--);
                break;
            case 7:
                // quit() stops the looper once this message is done; the Signal sent with the
                // message is opened right after.
                quit();
                ((Signal) message.obj).open();
        }
        return true;
    }
}
