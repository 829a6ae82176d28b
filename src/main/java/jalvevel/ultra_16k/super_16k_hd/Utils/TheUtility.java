package jalvevel.ultra_16k.super_16k_hd.Utils;

import java.util.Locale;

public class TheUtility {

    /**
     * Decimal units (kB, MB, ... of 1000) when si is true, binary ones (KiB, MiB, ... of 1024)
     * when false. Below one unit the count stays in bytes.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        double value = bytes;
        int exp = 0;
        while (value >= unit && exp < 6) {
            value /= unit;
            exp++;
        }
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", value, pre);
    }
}
