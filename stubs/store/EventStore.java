// Stand-in for the transport runtime's event store: it keeps persisted events per context in memory
// and is the guard under whose lock store work runs.
package store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import runtime.EventContext;
import runtime.InternalEvent;

import sync.Guard;

public final class EventStore implements Guard {
    private final Map<EventContext, List<InternalEvent>> events = new HashMap<>();

    public synchronized void runLocked(Runnable task) {
        task.run();
    }

    public synchronized void persist(EventContext context, InternalEvent event) {
        events.computeIfAbsent(context, c -> new ArrayList<>()).add(event);
    }

    public synchronized List<InternalEvent> events(EventContext context) {
        return new ArrayList<>(events.getOrDefault(context, List.of()));
    }
}
