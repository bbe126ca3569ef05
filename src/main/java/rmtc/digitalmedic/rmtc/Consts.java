/*
 * Shared constants and lenient converters for the app: the preference file name, the server base
 * URL that request URLs are built from, JSON media types, Realm database settings and date
 * formats. It also has helpers that turn loosely typed values into numbers and a byte count into
 * readable text.
 */
package rmtc.digitalmedic.rmtc;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import okhttp3.MediaType;

public class Consts {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final String PREF_NAME = "RMTC_pref";

    public static String SERVER_URL = "https://app.example/appDelegate/";
    
    public static String strBlank = "";
    public static final MediaType MEDIA_TYPE = MediaType.parse("*/*");
    public static String REALM_DATABASE_NAME = "LTM.realm";
    public static long REALM_DATABASE_VERSION = 0;

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat minDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parses the value's string form. Null or any unparsable text, such as "12.5" or "abc", yields
     * 0 instead of throwing.
     */
    public static int objectToInt(Object value) {
        try {
            if (value != null)
                return Integer.parseInt(value.toString());
            else
                return 0;
        }catch (Exception ex) {
            return 0;
        }
    }

    public static Long objectToLong(Object value) {
        try {
            if (value != null)
                return Long.parseLong(value.toString());
            else
                return 0L;
        }catch (Exception ex) {
            return 0L;
        }
    }

    /**
     * Unlike the other converters, this one checks for an empty string up front and returns
     * BigDecimal.ZERO. A parse failure also returns zero, but prints the stack trace first.
     */
    public static BigDecimal objectToDecimal(Object value) {
        try {
            if (value != null &&  value.toString().length() > 0) {
                return new BigDecimal(value.toString());
            }
            else
                return BigDecimal.ZERO;
        }catch (Exception ex) {

            ex.printStackTrace();
            return BigDecimal.ZERO;
        }
    }

    public static String formatFileSize(long size) {
        // The terabyte divisor is built as a long because 1024 to the fourth power overflows int;
        // the smaller divisors fit in int.
        long divTb = 1024L*1024*1024*1024;
        long divGb = 1024*1024*1024;
        long divMb = 1024*1024;
        long divKb = 1024;

        double tb = (double) size / divTb;
        double gb = (double) size / divGb;
        double mb = (double) size / divMb;
        double kb = (double) size / divKb;

        DecimalFormat df = new DecimalFormat("0.00");
        // Picks the largest unit whose quotient is strictly above 1, so 1536 gives "1.50 KB" while
        // exactly 1024 falls through to "1024.00 Bytes".
        return tb > 1 ? df.format(tb).concat(" TB") : gb > 1 ? df.format(gb).concat(" GB")
                : mb > 1 ? df.format(mb).concat(" MB") : kb > 1 ? df.format(kb)
                .concat(" KB") : df.format((double) size).concat(" Bytes");

    }

    public static Float objectToFloat(Object value) {
        try {
            if (value != null)
                return Float.parseFloat(value.toString());
            else
                return 0F;
        }catch (Exception ex) {
            return 0F;
        }
    }

}
