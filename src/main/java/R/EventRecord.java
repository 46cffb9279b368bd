/*
 * Wraps one payload in an event value whose priority is always the shared default, so the payload
 * drives equality, the hash and the text form.
 */
package R;

import com.google.android.gms.internal.play_billing.l2;

public final class EventRecord {
    /**
     * The constructor does not check this for null, and equals and hashCode call methods on it, so
     * a null payload makes them throw.
     */
    public final l2 payload;

    public EventRecord(l2 payload) {
        this.payload = payload;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EventRecord) {
            EventRecord other = (EventRecord) o;
            if (payload.equals(other.payload) && Priority.DEFAULT.equals(Priority.DEFAULT)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Priority.DEFAULT.hashCode() ^ ((1000003 * 1000003 ^ this.payload.hashCode()) * 1000003);
    }

    @Override
    public final String toString() {
        return "Event{code=null, payload=" + String.valueOf(this.payload) + ", priority=" + String.valueOf(Priority.DEFAULT) + "}";
    }
}
