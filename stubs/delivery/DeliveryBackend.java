// Stand-in for the transport runtime's backend that decorates an event before it is stored.
package delivery;

import backend.Backend;

import runtime.InternalEvent;

public interface DeliveryBackend extends Backend {
    InternalEvent decorate(InternalEvent event);
}
