/*
 * Runs one of three background jobs chosen by mode, casting owner, primary and secondary to the
 * types that job needs. Mode 0 compresses an image file into the activity's cache and posts the
 * outcome to the UI thread. Mode 1 finds the event's backend, decorates the event, runs a
 * SchedulerTask under the store's lock and then reports to the callback. Any other mode hands an
 * input stream and metadata to the external parser. Only the scheduler constructor sets callback,
 * so mode 1 depends on being built through it.
 */
package app.gallery;

import backend.Backend;

import com.norsatia.norsatia.MainActivity;

import delivery.DeliveryBackend;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.external.ExternalParser;

import replies.StatusReply;
import replies.ValueReply;

import results.MethodResult;

import runtime.EventContext;
import runtime.InternalEvent;

import schedule.ScheduleCallback;

import scheduling.EventScheduler;
import scheduling.SchedulerTask;

import store.EventStore;

/**
 * 按 mode 分派的后台任务：0 准备母版文件，1 调度事件，其他交给外部解析器。
 */
public final class DispatchTask implements Runnable {
    public final int mode;
    /**
     * Their runtime types follow mode: activity, path and result for 0; scheduler, context and
     * event for 1; parser, stream and metadata otherwise. If a type does not match, the cast in
     * run throws ClassCastException.
     */
    public final Object owner;
    public final Object primary;
    public final Object secondary;
    public final ScheduleCallback callback;

    public DispatchTask(EventScheduler scheduler, EventContext context, ScheduleCallback callback, InternalEvent sendEvent) {
        mode = 1;
        owner = scheduler;
        primary = context;
        secondary = sendEvent;
        this.callback = callback;
    }

    public DispatchTask(Object owner, Object primary, Object secondary, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
        this.callback = null;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) owner;
                String path = (String) primary;
                MethodResult result = (MethodResult) secondary;
                try {
                    File file = activity.compressImageToCache(new File(path));
                    activity.runOnUiThread(new ValueReply(result, file, 2));
                } catch (Exception e) {
                    activity.runOnUiThread(new StatusReply(result, 3));
                } catch (OutOfMemoryError e) {
                    activity.runOnUiThread(new StatusReply(result, 4));
                }
                return;
            }
            case 1: {
                EventContext context = (EventContext) primary;
                String backendName = context.backendName;
                InternalEvent sendEvent = (InternalEvent) secondary;
                EventScheduler scheduler = (EventScheduler) owner;
                Logger logger = EventScheduler.LOGGER;
                try {
                    Backend backend = scheduler.backendRegistry.get(backendName);
                    // An unregistered backend logs a warning; the event is dropped and the
                    // callback is told why.
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        callback.onSchedule(new IllegalArgumentException(message));
                    } else {
                        InternalEvent decorated = ((DeliveryBackend) backend).decorate(sendEvent);
                        SchedulerTask task = new SchedulerTask(scheduler, context, decorated, 0);
                        ((EventStore) scheduler.guard).runLocked(task);
                        callback.onSchedule(null);
                    }
                } catch (Exception e) {
                    // Any failure while scheduling is logged and handed to the callback.
                    logger.warning("Error scheduling event " + e.getMessage());
                    callback.onSchedule(e);
                }
                return;
            }
            default:
                // The parser's static helper receives the parser itself along with the stream and
                // metadata.
                ExternalParser.c((ExternalParser) owner, (InputStream) primary, (Metadata) secondary);
                return;
        }
    }
}
