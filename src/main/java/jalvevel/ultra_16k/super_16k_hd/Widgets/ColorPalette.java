/*
 * Derives colour variants: a darker shade, a copy with a chosen alpha, and ten steps fading from
 * opaque.
 */
package jalvevel.ultra_16k.super_16k_hd.Widgets;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

public class ColorPalette {

    public static int getObscuredColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scaling HSV value by 0.85 darkens the colour by 15% while keeping hue and saturation.
        hsv[2] *= 0.85f; // value component
        return Color.HSVToColor(hsv);
    }

    public static int getTransparentColor(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static int[] getTransparencyShadows(int color) {
        int[] shadows = new int[10];
        for (int i = 0; i < shadows.length; i++) {
            // Integer division gives the alphas: i=0 gives 255, i=3 gives 70*255/100=178, and i=9
            // gives 25.
            shadows[i] = getTransparentColor(color, ((100 - (i * 10)) * 255) / 100);
        }
        return shadows;
    }
}
