/*
 * Holds a shared mutable ad counter that AdsController reads and resets.
 */
package jalvevel.ultra_16k.super_16k_hd.Widgets;

public class ConstantFile {
    public static int adsCounter = 0;
}
