/*
 * Checks that humanReadableByteCount keeps plain bytes until a value reaches one whole unit, which
 * is 1024 with binary units and 1000 with SI units, and then shows one decimal.
 */
package jalvevel.ultra_16k.super_16k_hd.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TheUtilityTest {

    @Test
    public void sizesChangeUnitAtOneUnit() {
        assertEquals("0 B", TheUtility.humanReadableByteCount(0, false));
        assertEquals("1023 B", TheUtility.humanReadableByteCount(1023, false));
        assertEquals("1.0 KiB", TheUtility.humanReadableByteCount(1024, false));
        assertEquals("1.5 MiB", TheUtility.humanReadableByteCount(1536 * 1024, false));
        assertEquals("999 B", TheUtility.humanReadableByteCount(999, true));
        assertEquals("1.0 kB", TheUtility.humanReadableByteCount(1000, true));
        // 4,500,000,000 / 1000³ = 4.5, so SI mode lands on GB.
        assertEquals("4.5 GB", TheUtility.humanReadableByteCount(4500000000L, true));
    }
}
