// Stand-in for the transport runtime's scheduling callback.
package schedule;

public interface ScheduleCallback {
}
