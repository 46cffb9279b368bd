// Stand-in for the transport runtime's event; the scheduler only hands it on.
package runtime;

public class InternalEvent {
}
