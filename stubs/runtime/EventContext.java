// Stand-in for the transport runtime's event context: the backend an event goes to.
package runtime;

public final class EventContext {
    public final String backendName;

    public EventContext(String backendName) {
        this.backendName = backendName;
    }
}
