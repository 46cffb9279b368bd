// Stand-in for the transport runtime's store work; mode 0 persists the event for its context.
package scheduling;

import runtime.EventContext;
import runtime.InternalEvent;

import store.EventStore;

public final class SchedulerTask implements Runnable {
    public final int mode;
    public final EventScheduler scheduler;
    public final EventContext context;
    public final InternalEvent event;

    public SchedulerTask(EventScheduler scheduler, EventContext context, InternalEvent event, int mode) {
        this.mode = mode;
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ((EventStore) scheduler.guard).persist(context, event);
                return;
            default:
                throw new IllegalStateException("mode " + mode);
        }
    }
}
