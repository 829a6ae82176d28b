/*
 * Checks the Widgets helpers on Robolectric's application context: colour shading, per-id
 * preferences, the all-or-nothing permission check and the network test.
 */
package jalvevel.ultra_16k.super_16k_hd.Widgets;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void colorPaletteDarkensAndFadesInTenSteps() {
        // Blue's channel goes from 255 to 217, about 85% of it, with the alpha left at 255.
        assertEquals(Color.rgb(0, 0, 217), ColorPalette.getObscuredColor(Color.BLUE));
        int[] shadows = ColorPalette.getTransparencyShadows(Color.RED);
        // Alpha falls by a tenth of 255 per step with the fraction dropped: 255 × 9/10 = 229.5
        // gives 229, and 255 × 1/10 = 25.5 gives 25. Step 0 is the colour itself.
        assertEquals(255, Color.alpha(shadows[0]));
        assertEquals(229, Color.alpha(shadows[1]));
        assertEquals(25, Color.alpha(shadows[9]));
        assertEquals(Color.RED, shadows[0]);
    }

    @Test
    public void preferencesKeepOneValuePerSource() {
        Preferance.setIsPlayVideo(context, true, "7");
        assertTrue(Preferance.getIsPalayVideo(context, "7"));
        // Values are keyed by the id passed as text. So id 8 keeps the default false, and an unset
        // last track reads -1.
        assertFalse(Preferance.getIsPalayVideo(context, "8"));
        assertEquals(-1, Preferance.getVideoLastPlayTrack(context, "7"));
        Preferance.setVideoLastPlayTrack(context, 1500, "7");
        assertEquals(1500, Preferance.getVideoLastPlayTrack(context, "7"));
    }

    @Test
    public void permissionsPassOnlyWhenAllAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only the read-storage permission is granted, so a call naming it passes and one that
        // adds write-storage fails; the no-argument call is expected to pass as well.
        assertTrue(PermissionUtils.checkPermissions(context));
        assertTrue(PermissionUtils.checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE));
        assertFalse(PermissionUtils.checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(PermissionUtils.isDeviceInfoGranted(context));
    }

    @Test
    public void networkIsConnectedOnlyWithAnActiveNetwork() {
        assertTrue(AdsController.isNetworkConnected(context));
        // Robolectric starts with an active network; clearing it must make the check fail.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(AdsController.isNetworkConnected(context));
    }
}
