/*
 * Checks the value behaviour of Encoding and EventRecord, covering equals, hashCode, toString and
 * null handling.
 */
package R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.gms.internal.play_billing.l2;

import org.junit.Test;

public class RecordsTest {

    @Test
    public void encodingIsEqualByNameAndRejectsNull() {
        Encoding proto = new Encoding("proto");
        // Equality and hash code follow the name alone, and a null name is rejected with
        // NullPointerException.
        assertEquals(new Encoding("proto"), proto);
        assertEquals(new Encoding("proto").hashCode(), proto.hashCode());
        assertNotEquals(new Encoding("json"), proto);
        assertEquals("Encoding{name=\"proto\"}", proto.toString());
        assertThrows(NullPointerException.class, () -> new Encoding(null));
    }

    @Test
    public void eventRecordIsEqualByPayload() {
        l2 payload = new l2();
        // Equality follows the payload. The same l2 instance gives equal records and hashes, while
        // a fresh l2 gives an unequal record.
        EventRecord record = new EventRecord(payload);
        assertEquals(new EventRecord(payload), record);
        assertEquals(new EventRecord(payload).hashCode(), record.hashCode());
        assertNotEquals(new EventRecord(new l2()), record);
        // Fields left unset still appear in toString: code prints as null and priority as DEFAULT.
        assertEquals("Event{code=null, payload=" + payload + ", priority=DEFAULT}", record.toString());
    }
}
