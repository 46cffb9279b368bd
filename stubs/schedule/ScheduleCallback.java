// Stand-in for the transport runtime's scheduling callback.
package schedule;

public interface ScheduleCallback {
    /** Told once how scheduling ended: null when the event was stored, else the failure. */
    void onSchedule(Exception error);
}
