package unnamed;

import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;
import java.util.logging.*;
import org.junit.Test;

public class RuntimeTest {
    static PlayerChannelHandler builder(String url) {
        PlayerChannelHandler b = new PlayerChannelHandler();
        b.source = RequestUrl.parse(url);
        return b;
    }

    static void fails(Class<? extends Throwable> type, Runnable r) {
        assertThrows(type, r::run);
    }

    @Test
    public void requestIsBuiltPrintedAndRebuilt() {
        PlayerChannelHandler b = builder("HTTPS://Example.COM:443/a?q=1");
        b.addHeader("A", "b");
        b.addHeader("C", "d");
        ((Map) b.sessions).put("k", "v");
        PluginDispatcher r = b.buildRequest();
        String s = "Request{method=GET, url=https://example.com/a?q=1, headers=[A:b, C:d], tags={k=v}}";
        assertEquals(s, r.toString());
        assertEquals(s, r.buildRequest().buildRequest().toString());
        assertEquals("Request{method=GET, url=http://h:8080/}", builder("http://h:8080").buildRequest().toString());
        fails(IllegalArgumentException.class, () -> RequestUrl.parse("ftp://h/"));
        fails(IllegalStateException.class, () -> new PlayerChannelHandler().buildRequest());
    }

    @Test
    public void methodAndBodyPairs() {
        PlayerChannelHandler b = builder("http://h/");
        RequestPayload body = new RequestPayload("text/plain", new byte[] {1});
        for (String m : new String[] {"POST", "PUT", "PATCH", "PROPPATCH", "REPORT"}) {
            fails(IllegalArgumentException.class, () -> b.setMethod(m, null));
        }
        fails(IllegalArgumentException.class, () -> b.setMethod("GET", body));
        fails(IllegalArgumentException.class, () -> b.setMethod("HEAD", body));
        fails(IllegalArgumentException.class, () -> b.setMethod("", null));
        assertEquals("GET", b.method);
        b.setMethod("DELETE", null);
        b.setMethod("POST", body);
        PluginDispatcher r = b.buildRequest();
        assertEquals("POST", r.second);
        assertSame(body, r.fourth);
    }

    @Test
    public void headersAreReplacedAndBadOnesRejected() {
        PlayerChannelHandler b = builder("http://h/");
        b.addHeader("Accept", "a");
        b.addHeader("X", "1");
        b.addHeader("accept", "b\tc");
        fails(IllegalArgumentException.class, () -> b.addHeader("", "v"));
        fails(IllegalArgumentException.class, () -> b.addHeader("A b", "v"));
        fails(IllegalArgumentException.class, () -> b.addHeader("X", "1\r\n2"));
        assertEquals("Request{method=GET, url=http://h/, headers=[X:1, accept:b\tc]}", b.buildRequest().toString());
    }

    @Test
    public void tagsAreCopied() {
        PlayerChannelHandler b = builder("http://h/");
        assertSame(EmptyMap.INSTANCE, b.buildRequest().fifth);
        Map tags = (Map) b.sessions;
        tags.put("k", "v");
        PluginDispatcher r = b.buildRequest();
        tags.put("k", "w");
        assertEquals(Map.of("k", "v"), r.fifth);
        fails(UnsupportedOperationException.class, () -> ((Map) r.fifth).clear());
        PlayerChannelHandler again = r.buildRequest();
        ((Map) again.sessions).clear();
        assertEquals(Map.of("k", "v"), r.fifth);
    }

    static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    static final AtomicReference<Throwable> UNCAUGHT = new AtomicReference<>();

    static {
        TaskScheduler.LOGGER.setLevel(Level.FINE);
        TaskScheduler.LOGGER.addHandler(new Handler() {
            public void publish(LogRecord r) { LOG.add(r.getMessage()); }
            public void flush() {}
            public void close() {}
        });
    }

    static TaskGroup group() {
        ThreadPoolExecutor e = new ThreadPoolExecutor(0, 4, 1, TimeUnit.SECONDS, new SynchronousQueue<>(), r -> {
            Thread t = new Thread(r);
            t.setUncaughtExceptionHandler((th, x) -> UNCAUGHT.set(x));
            return t;
        });
        return new TaskGroup(new TaskScheduler(e), "Q1");
    }

    static ScheduledTask task(String name, CountDownLatch done, long... delays) {
        return new ScheduledTask(name) {
            int run;

            public long runOnce() {
                done.countDown();
                if (run == delays.length) throw new IllegalStateException(name);
                return delays[run++];
            }
        };
    }

    @Test
    public void taskThatAsksAgainRunsTwice() throws Exception {
        CountDownLatch done = new CountDownLatch(2);
        group().schedule(task("twice", done, 1_000_000, -1), 0);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);
        assertTrue(LOG.stream().anyMatch(m -> m.matches("Q1 finished run in .* (µs|ms): twice")));
        assertEquals(2, LOG.stream().filter(m -> m.endsWith(": twice") && m.contains("starting")).count());
    }

    @Test
    public void failingTaskHandsTheLoopOnAndRethrows() throws Exception {
        CountDownLatch done = new CountDownLatch(2);
        TaskGroup g = group();
        g.schedule(task("fails", done), 0);
        g.schedule(task("next", done, -1), 1_000_000);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);
        assertEquals("fails", UNCAUGHT.get().getMessage());
        assertTrue(LOG.stream().anyMatch(m -> m.matches("Q1 failed a run in .*: fails")));
        assertTrue(LOG.stream().anyMatch(m -> m.matches("Q1 finished run in .*: next")));
    }

    @Test
    public void nodesLeaveTheJobAndSecondDisposalDoesNothing() {
        JobImpl job = new JobImpl();
        JobChildNode a = new JobChildNode() {}, b = new JobChildNode() {}, c = new JobChildNode() {};
        fails(IllegalStateException.class, a::getJob);
        a.job = b.job = c.job = job;
        job.state = a;
        a.notifyCompletion();
        assertSame(JobStateConstants.EMPTY, job.getState());
        a.notifyCompletion();
        assertSame(JobStateConstants.EMPTY, job.getState());
        JobNodeList list = new JobNodeList();
        LinkedNode[] ring = {list, a, b, c};
        for (int i = 0; i < 4; i++) {
            ring[i].next = ring[(i + 1) % 4];
            ring[(i + 1) % 4].previous = ring[i];
        }
        job.state = list;
        b.notifyCompletion();
        b.notifyCompletion();
        assertSame(c, a.getNext());
        assertSame(a, c.previous);
        c.notifyCompletion();
        assertSame(list, a.getNext());
        assertSame(a, list.previous);
        assertSame(a, list.getNext());
        assertTrue(a.toString().matches("@\\p{XDigit}+\\[job@\\p{XDigit}+]"));
    }

    @Test
    public void atomicsClassKeysAndCodecConfiguration() throws Exception {
        StringBuilder sb = new StringBuilder();
        JsonOutput out = new JsonOutput(sb);
        new AtomicValueWriter(0).write(out, new AtomicBoolean(true));
        new AtomicValueWriter(1).write(out, new AtomicInteger(-7));
        assertEquals("true-7", sb.toString());
        assertEquals(new ClassKey(String.class), new ClassKey(String.class));
        assertNotEquals(new ClassKey(String.class), new ClassKey(Integer.class));
        assertEquals(String.class.hashCode(), new ClassKey(String.class).hashCode());
        assertEquals("class java.lang.String (Kotlin reflection is not available)", new ClassKey(String.class).toString());
        CodecInfo info = new CodecInfo();
        CodecOptions options = new CodecOptions();
        PluginDispatcher config = new PluginDispatcher(info, null, null, null, null, options);
        assertEquals(6, config.classId);
        assertSame(info, config.first);
        assertSame(options, config.sixth);
    }
}
