/*
 * Pairs an Android Handler with an optional Message. The public constructor leaves the message
 * null. obtainMessage returns a new LoopHandler on the same handler carrying a message with what
 * and obj, and only such instances can be sent; send and sendToTarget do the same thing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/** A Handler; obtainMessage gives one in the message role, which send/sendToTarget deliver. */
public final class LoopHandler {
    public final Handler handler;
    public final Message message;

    public LoopHandler(Handler handler) {
        this(handler, null);
    }

    LoopHandler(Handler handler, Message message) {
        this.handler = handler;
        this.message = message;
    }

    public LoopHandler obtainMessage(int what, Object obj) {
        return new LoopHandler(handler, handler.obtainMessage(what, obj));
    }

    public void sendToTarget() {
        message.sendToTarget();
    }

    public void send() {
        message.sendToTarget();
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}
