/*
 * Runs DispatchTask in two of its modes, with the objects a caller would pass. In scheduling mode
 * it hands the event to the backend named by the context and persists the backend's decorated copy
 * in the event store. It then reports the outcome to the callback once per run, and logs a warning
 * when the name is not registered. In external-parser mode 2 it feeds a tool's output through the
 * parser's metadata patterns into a Metadata.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import delivery.DeliveryBackend;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Pattern;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.external.ExternalParser;
import org.junit.Test;

import runtime.EventContext;
import runtime.InternalEvent;

import schedule.ScheduleCallback;

import scheduling.EventScheduler;

import store.EventStore;

/** DispatchTask's scheduling and external-parser modes, run as their callers run them. */
public class LibraryJobsTest {

    @Test
    public void schedulingPersistsTheDecoratedEventOrWarnsForAnUnknownBackend() {
        // Collects each copy the backend returns, so the test can compare them with what the store
        // holds.
        List<InternalEvent> decorated = new ArrayList<>();
        DeliveryBackend backend = event -> {
            InternalEvent copy = new InternalEvent();
            decorated.add(copy);
            return copy;
        };
        EventStore store = new EventStore();
        EventScheduler scheduler = new EventScheduler(Map.<String, Backend>of("cct", backend), store);
        EventContext context = new EventContext("cct");
        InternalEvent event = new InternalEvent();
        List<Exception> outcomes = new ArrayList<>();
        ScheduleCallback callback = outcomes::add;

        // Two runs with the same context store both decorated copies in order, and the first
        // stored copy is not the original event. Each run reports null, meaning the event was
        // stored.
        new DispatchTask(scheduler, context, callback, event).run();
        new DispatchTask(scheduler, context, callback, new InternalEvent()).run();
        assertEquals(decorated, store.events(context));
        assertNotSame(event, store.events(context).get(0));
        assertEquals(Arrays.asList(null, null), outcomes);

        // Collects the logger's messages so the warning for an unregistered backend can be
        // checked.
        List<String> warnings = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                warnings.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler goes on a shared static logger, so the finally block removes it to keep it
        // out of later tests.
        EventScheduler.LOGGER.addHandler(handler);
        try {
            EventContext unknown = new EventContext("gone");
            // The name gone is not in the registry. A warning is logged, nothing is stored for
            // that context, and the callback receives an IllegalArgumentException.
            new DispatchTask(scheduler, unknown, callback, event).run();
            assertEquals(List.of("Transport backend 'gone' is not registered"), warnings);
            assertTrue(store.events(unknown).isEmpty());
            assertTrue(outcomes.get(2) instanceof IllegalArgumentException);

            DeliveryBackend failing = sent -> {
                throw new IllegalStateException("store offline");
            };
            EventScheduler broken = new EventScheduler(Map.<String, Backend>of("cct", failing), store);
            // When the backend throws, its exception reaches the callback as the fourth outcome.
            // The total of four shows that each run reported exactly once.
            new DispatchTask(broken, context, callback, event).run();
            assertEquals("store offline", outcomes.get(3).getMessage());
            assertEquals(4, outcomes.size());
        } finally {
            EventScheduler.LOGGER.removeHandler(handler);
        }
    }

    @Test
    public void externalParserStepKeepsWhatTheMetadataPatternsCapture() {
        // LinkedHashMap keeps the patterns in insertion order, which is the order they are tried
        // on each line.
        Map<Pattern, String> patterns = new LinkedHashMap<>();
        patterns.put(Pattern.compile("^Duration: (\\S+)"), "duration");
        patterns.put(Pattern.compile("Codec=(\\w+)"), "codec");
        // Worked case: the anchored Duration pattern skips "noise Duration: 9s" but takes 3.5s
        // from the second line. Codec=h264 is found mid-line, and the bitrate line matches neither
        // pattern.
        String output = "noise Duration: 9s\nDuration: 3.5s\nstream 0 Codec=h264 extra\nbitrate 800k\n";
        Metadata metadata = new Metadata();

        new DispatchTask(new ExternalParser(patterns),
                new ByteArrayInputStream(output.getBytes(StandardCharsets.UTF_8)), metadata, 2).run();

        // get gives the first value added under a name, so 3.5s here also shows that 9s was never
        // added.
        assertEquals("3.5s", metadata.get("duration"));
        assertEquals("h264", metadata.get("codec"));
    }
}
