/*
 * Tests the regulator singleton through adjustTemp, which takes a command byte, a target, an
 * output list and an offset and returns a status code. Each test starts from an empty instance,
 * sets targets that store ramps of values and reads them back to check ramp shape, read windows,
 * clearing and error codes.
 */
package org.example.regulator;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class RegulatorImplTest {

    /**
     * Bit 0 clears, bit 1 sets a target, bit 2 reads and bits 3 to 6 hold the read count; commands
     * without bit 7 return 1.
     */
    private static final byte CLEAR = (byte) 0b1000_0001;
    private static final byte SET = (byte) 0b1000_0010;
    private static final byte READ_ONE = (byte) 0b1000_1100;

    private Regulator regulator;

    @Before
    public void setUp() {
        // Shutting down first makes getInstance build a new, empty instance instead of reusing the
        // previous test's state.
        RegulatorImpl.shutdown();
        regulator = RegulatorImpl.getInstance();
    }

    /** Reads up to count values ending offset back from the newest. */
    private List<Float> read(int count, int offset) {
        List<Float> out = new ArrayList<>();
        // Count 15 fills bits 3 to 6, giving 0b1111_1100, the largest read.
        assertEquals(0, regulator.adjustTemp((byte) (0b1000_0100 | count << 3), 0, out, offset));
        return out;
    }

    /** Asserts 3 to 8 evenly spaced values after from, ending at to. */
    private static void assertRamp(List<Float> ramp, float from, float to) {
        assertTrue(ramp.toString(), ramp.size() >= 3 && ramp.size() <= 8);
        // For 0 to 840 over four values the step is 210, giving 210, 420, 630, 840; the start
        // value is not expected.
        float step = (to - from) / ramp.size();
        for (int i = 0; i < ramp.size(); i++)
            assertEquals(from + (i + 1) * step, ramp.get(i), 1e-3);
    }

    @Test
    public void setRampsFromLastStoredValueToTarget() {
        assertEquals(0, regulator.adjustTemp(SET, 840, null, 0));
        assertRamp(read(15, 0), 0, 840);
        assertEquals(0, regulator.adjustTemp(SET, 0, null, 0));
        List<Float> stored = read(15, 0);
        // The second ramp is stored after the 840, so only later values are checked.
        assertRamp(stored.subList(stored.indexOf(840f) + 1, stored.size()), 840, 0);
    }

    @Test
    public void readGivesCountValuesEndingOffsetBackOldestFirst() {
        regulator.adjustTemp(SET, 840, null, 0);
        List<Float> stored = read(15, 0);
        int size = stored.size();
        assertEquals(stored.subList(size - 3, size - 1), read(2, 1));
        assertEquals(stored.subList(0, size - 1), read(15, 1));
    }

    @Test
    public void clearEmptiesBufferAndClearWithSetRampsFromZero() {
        regulator.adjustTemp(SET, 840, null, 0);
        assertEquals(0, regulator.adjustTemp(CLEAR, 0, null, 0));
        assertEquals(3, regulator.adjustTemp(READ_ONE, 0, new ArrayList<>(), 0));
        regulator.adjustTemp(SET, 840, null, 0);
        // Both bits together clear first, so the ramp starts from 0 rather than 840.
        assertEquals(0, regulator.adjustTemp((byte) (CLEAR | SET), 420, null, 0));
        assertRamp(read(15, 0), 0, 420);
    }

    @Test
    public void getInstanceGivesOneInstanceAndShutdownStartsAnEmptyOne() {
        assertSame(regulator, RegulatorImpl.getInstance());
        regulator.adjustTemp(SET, 840, null, 0);
        RegulatorImpl.shutdown();
        Regulator fresh = RegulatorImpl.getInstance();
        assertNotSame(regulator, fresh);
        assertEquals(3, fresh.adjustTemp(READ_ONE, 0, new ArrayList<>(), 0));
    }

    @Test
    public void errorCodes() {
        List<Float> out = new ArrayList<>();
        assertEquals(3, regulator.adjustTemp(READ_ONE, 0, out, 0));
        assertEquals(0, regulator.adjustTemp(SET, 1000, null, 0));
        List<Float> stored = read(15, 0);
        assertEquals(1, regulator.adjustTemp((byte) 0b0000_0011, 0, null, 0));
        assertEquals(stored, read(15, 0));
        // An offset equal to the stored size, or negative, returns 3 and leaves out empty.
        assertEquals(3, regulator.adjustTemp(READ_ONE, 0, out, stored.size()));
        assertEquals(3, regulator.adjustTemp(READ_ONE, 0, out, -1));
        assertTrue(out.isEmpty());
        // -200 and 1000 are accepted; 0.5 beyond either returns 2.
        assertEquals(0, regulator.adjustTemp(SET, -200, null, 0));
        assertEquals(2, regulator.adjustTemp(SET, -200.5f, null, 0));
        assertEquals(2, regulator.adjustTemp(SET, 1000.5f, null, 0));
    }
}
