/*
 * Checks the Consts helpers that turn an object into a number, falling back to zero for null or
 * for text that does not parse. Also checks formatFileSize, which scales a byte count to a unit
 * and prints it with two decimals.
 */
package rmtc.digitalmedic.rmtc;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

/** Job 10: the lenient converters and formatFileSize. */
public class ConstsTest {

    @Test
    public void convertersReadGoodTextAndTurnBadTextAndNullIntoZero() {
        assertEquals(42, Consts.objectToInt("42"));
        assertEquals(0, Consts.objectToInt("4x"));
        assertEquals(0, Consts.objectToInt(null));
        assertEquals(Long.valueOf(9000000000L), Consts.objectToLong("9000000000"));
        assertEquals(Long.valueOf(0), Consts.objectToLong("x"));
        assertEquals(Long.valueOf(0), Consts.objectToLong(null));
        // BigDecimal equals compares scale too, so the value must come back as 12.50 with two
        // places, not as 12.5.
        assertEquals(new BigDecimal("12.50"), Consts.objectToDecimal("12.50"));
        assertEquals(BigDecimal.ZERO, Consts.objectToDecimal(""));
        // A comma as the decimal separator is not accepted and gives zero.
        assertEquals(BigDecimal.ZERO, Consts.objectToDecimal("1,5"));
        assertEquals(BigDecimal.ZERO, Consts.objectToDecimal(null));
        assertEquals(2.5f, Consts.objectToFloat("2.5"), 0);
        assertEquals(0f, Consts.objectToFloat("x"), 0);
        assertEquals(0f, Consts.objectToFloat(null), 0);
    }

    @Test
    public void formatFileSizePicksTheLargestUnitAboveOne() {
        assertEquals("500.00 Bytes", Consts.formatFileSize(500));
        // 1024 stays in bytes because a unit is chosen only when the value in it exceeds one, and
        // 1024 is exactly 1.00 KB; 1536 gives 1536 / 1024 = 1.50 KB.
        assertEquals("1024.00 Bytes", Consts.formatFileSize(1024));
        assertEquals("1.50 KB", Consts.formatFileSize(1536));
        assertEquals("1.50 MB", Consts.formatFileSize(1536L * 1024));
        assertEquals("1.50 GB", Consts.formatFileSize(1536L * 1024 * 1024));
        assertEquals("1.50 TB", Consts.formatFileSize(1536L * 1024 * 1024 * 1024));
    }
}
