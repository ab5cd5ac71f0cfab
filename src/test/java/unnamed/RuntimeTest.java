/*
 * Exercises several small runtime pieces through their fields and public calls. A
 * PlayerChannelHandler builder produces a PluginDispatcher request that can be turned back into a
 * builder, and the builder checks methods against bodies, validates headers and copies tags. A
 * TaskGroup runs ScheduledTask instances on a small thread pool and logs each run; other tests
 * cover removing job nodes from a linked ring, and two small value types. The scheduling tests
 * share the static LOG and UNCAUGHT collectors, fed by a logger handler and by the workers'
 * uncaught-exception handler. Because the work runs on other threads, those tests poll the
 * collectors rather than join.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;
import java.util.function.BooleanSupplier;
import java.util.logging.*;
import org.junit.Test;

public class RuntimeTest {
    /**
     * Only the source is set, so every other field keeps its default; the tests rely on that for
     * the GET method and the empty header list.
     */
    static PlayerChannelHandler builder(String url) {
        PlayerChannelHandler builder = new PlayerChannelHandler();
        builder.source = RequestUrl.parse(url);
        return builder;
    }

    /**
     * Adapts a plain Runnable lambda to assertThrows; a thrown subclass of the given type also
     * passes.
     */
    static void fails(Class<? extends Throwable> type, Runnable action) {
        assertThrows(type, action::run);
    }

    @Test
    public void requestIsBuiltPrintedAndRebuilt() {
        PlayerChannelHandler builder = builder("https://h/a?q=1");
        builder.addHeader("A", "b");
        builder.addHeader("C", "d");
        ((Map) builder.sessions).put("k", "v");
        PluginDispatcher request = builder.buildRequest();
        String printed = "Request{method=GET, url=https://h/a?q=1, headers=[A:b, C:d], tags={k=v}}";
        assertEquals(printed, request.toString());
        // Converting back to a builder and building again, twice, must print the same text, so the
        // round trip keeps the method, URL, header order and tags.
        assertEquals(printed, request.buildRequest().buildRequest().toString());
        // With no headers or tags, those sections are left out of the printed form rather than
        // shown empty.
        assertEquals("Request{method=GET, url=http://h:8080}", builder("http://h:8080").buildRequest().toString());
        fails(IllegalStateException.class, () -> new PlayerChannelHandler().buildRequest());
    }

    @Test
    public void methodAndBodyPairs() {
        PlayerChannelHandler builder = builder("http://h/");
        RequestPayload body = new RequestPayload();
        // Each of these methods needs a body, so null is rejected.
        for (String method : new String[] {"POST", "PUT", "PATCH", "PROPPATCH", "REPORT"}) {
            fails(IllegalArgumentException.class, () -> builder.setMethod(method, null));
        }
        // GET and HEAD may not carry a body, and an empty method name is rejected.
        fails(IllegalArgumentException.class, () -> builder.setMethod("GET", body));
        fails(IllegalArgumentException.class, () -> builder.setMethod("HEAD", body));
        fails(IllegalArgumentException.class, () -> builder.setMethod("", null));
        // The rejected calls leave the method at its default.
        assertEquals("GET", builder.method);
        // DELETE is accepted without a body and is then replaced by POST.
        builder.setMethod("DELETE", null);
        builder.setMethod("POST", body);
        PluginDispatcher request = builder.buildRequest();
        assertEquals("POST", request.second);
        assertSame(body, request.fourth);
    }

    @Test
    public void headersAreReplacedAndBadOnesRejected() {
        PlayerChannelHandler builder = builder("http://h/");
        builder.addHeader("Accept", "a");
        builder.addHeader("X", "1");
        // Names match case-insensitively, so this removes the earlier Accept and appends the new
        // spelling after X (see the printed order below); a tab is allowed inside a value.
        builder.addHeader("accept", "b\tc");
        // Empty names, names with a space and values with CR/LF are rejected without disturbing
        // the headers already set.
        fails(IllegalArgumentException.class, () -> builder.addHeader("", "v"));
        fails(IllegalArgumentException.class, () -> builder.addHeader("A b", "v"));
        fails(IllegalArgumentException.class, () -> builder.addHeader("X", "1\r\n2"));
        assertEquals("Request{method=GET, url=http://h/, headers=[X:1, accept:b\tc]}", builder.buildRequest().toString());
    }

    @Test
    public void tagsAreCopied() {
        PlayerChannelHandler builder = builder("http://h/");
        // With no tags, the built request shares one empty-map instance.
        assertSame(EmptyMap.INSTANCE, builder.buildRequest().fifth);
        Map tags = (Map) builder.sessions;
        tags.put("k", "v");
        PluginDispatcher request = builder.buildRequest();
        // Changing the builder's map after building must not reach the request, whose tags are
        // unmodifiable.
        tags.put("k", "w");
        assertEquals(Map.of("k", "v"), request.fifth);
        fails(UnsupportedOperationException.class, () -> ((Map) request.fifth).clear());
        // Clearing the tags of a builder made from the request must leave the request's tags
        // intact as well.
        PlayerChannelHandler again = request.buildRequest();
        ((Map) again.sessions).clear();
        assertEquals(Map.of("k", "v"), request.fifth);
    }

    /**
     * Static, so they persist across tests; assertions therefore match on patterns that include
     * each task's own name.
     */
    static final List<String> LOG = new CopyOnWriteArrayList<>();
    static final AtomicReference<Throwable> UNCAUGHT = new AtomicReference<>();

    static {
        // Lowers the logger's level to FINE so messages down to that level reach the recording
        // handler, which keeps only the raw message text.
        TaskScheduler.LOGGER.setLevel(Level.FINE);
        TaskScheduler.LOGGER.addHandler(new Handler() {
            public void publish(LogRecord record) { LOG.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        });
    }

    static TaskGroup group() {
        // The pool has up to four workers and keeps none idle; the SynchronousQueue hands each
        // task straight to a thread. Every worker stores its uncaught errors in UNCAUGHT. Q1 is
        // the prefix of the log lines matched below.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 4, 1, TimeUnit.SECONDS, new SynchronousQueue<>(), runnable -> {
            Thread worker = new Thread(runnable);
            worker.setUncaughtExceptionHandler((thread, error) -> UNCAUGHT.set(error));
            return worker;
        });
        return new TaskGroup(new TaskScheduler(executor), "Q1");
    }

    static ScheduledTask task(String name, long... delays) {
        return new ScheduledTask(name) {
            int run;

            // Returns the given delays in turn; one run more than there are delays throws
            // IllegalStateException carrying the task name, so a task with no delays fails on its
            // first run.
            public long runOnce() {
                if (run == delays.length) throw new IllegalStateException(name);
                return delays[run++];
            }
        };
    }

    static long logged(String regex) {
        // String.matches needs the whole message to match, not just a part of it.
        return LOG.stream().filter(message -> message.matches(regex)).count();
    }

    // Waits up to 5 s for the workers to log.
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
        // Checks once more after the loop, so a timeout fails the test instead of passing quietly.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void taskThatAsksAgainRunsTwice() throws Exception {
        // The first run returns a positive delay and is run again; the second returns -1, and a
        // third run would throw, so exactly two starts and two finishes are logged.
        group().schedule(task("twice", 1_000_000, -1), 0);
        await(() -> logged("Q1 finished run in .* (µs|ms): twice") == 2);
        assertEquals(2, logged("Q1 starting +: twice"));
    }

    @Test
    public void failingTaskHandsTheLoopOnAndRethrows() throws Exception {
        TaskGroup group = group();
        // The failing task throws on its first run; the later task must still run, and the error
        // must still reach the worker's handler.
        group.schedule(task("fails"), 0);
        group.schedule(task("next", -1), 1_000_000);
        await(() -> UNCAUGHT.get() != null && logged("Q1 finished run in .*: next") == 1);
        assertEquals("fails", UNCAUGHT.get().getMessage());
        assertEquals(1, logged("Q1 failed a run in .*: fails"));
    }

    @Test
    public void nodesLeaveTheJobAndSecondDisposalDoesNothing() {
        JobImpl job = new JobImpl();
        JobChildNode a = new JobChildNode() {}, b = new JobChildNode() {}, c = new JobChildNode() {};
        // A node with no job throws when asked for one.
        fails(IllegalStateException.class, a::getJob);
        a.job = b.job = c.job = job;
        // When the job's state is this node itself, disposing it resets the state to EMPTY; a
        // second dispose leaves it there.
        job.state = a;
        a.dispose();
        assertSame(JobStateConstants.EMPTY, job.getState());
        a.dispose();
        assertSame(JobStateConstants.EMPTY, job.getState());
        JobNodeList list = new JobNodeList();
        // Links list, a, b and c into a circular, doubly linked ring headed by list.
        LinkedNode[] ring = {list, a, b, c};
        for (int i = 0; i < 4; i++) {
            ring[i].next = ring[(i + 1) % 4];
            ring[(i + 1) % 4].previous = ring[i];
        }
        job.state = list;
        // Disposing b unlinks it, and doing so a second time changes nothing.
        b.dispose();
        b.dispose();
        assertSame(c, a.getNext());
        assertSame(a, c.previous);
        // Once c is gone, a is the only node and is linked both ways to the list head.
        c.dispose();
        assertSame(list, a.getNext());
        assertSame(a, list.previous);
        assertSame(a, list.getNext());
    }

    @Test
    public void atomicsAndClassKeys() throws Exception {
        StringBuilder sb = new StringBuilder();
        JsonOutput out = new JsonOutput(sb);
        // The constructor argument picks the kind: 0 writes the boolean and 1 the int, each as a
        // bare value with no separator, hence "true-7".
        new AtomicValueWriter(0).write(out, new AtomicBoolean(true));
        new AtomicValueWriter(1).write(out, new AtomicInteger(-7));
        assertEquals("true-7", sb.toString());
        // Equality and hashCode follow the wrapped class.
        assertEquals(new ClassKey(String.class), new ClassKey(String.class));
        assertNotEquals(new ClassKey(String.class), new ClassKey(Integer.class));
        assertEquals(String.class.hashCode(), new ClassKey(String.class).hashCode());
        assertEquals("class java.lang.String (Kotlin reflection is not available)", new ClassKey(String.class).toString());
    }
}
