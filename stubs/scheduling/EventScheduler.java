// Stand-in for the transport runtime's event scheduler: its backends by name and the store's guard.
package scheduling;

import backend.Backend;

import java.util.Map;
import java.util.logging.Logger;

import sync.Guard;

public final class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger(EventScheduler.class.getName());

    public final Map<String, Backend> backendRegistry;
    public final Guard guard;

    public EventScheduler(Map<String, Backend> backendRegistry, Guard guard) {
        this.backendRegistry = backendRegistry;
        this.guard = guard;
    }
}
