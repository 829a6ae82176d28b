/*
 * Base for the app's Robolectric tests on a 360×640 dp screen. Before each test it clears the
 * static state the app keeps, installs the sample device and makes AsyncTask background work run
 * inline; after each test it shuts the device down. The static helpers drive the UI the way a user
 * would: taps and long presses as real touch events on list rows, and clicks on action-mode items
 * and dialog buttons. Each helper then advances the main looper's clock, so posted work runs
 * before the test checks.
 */
package jalvevel.ultra_16k.super_16k_hd;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import host.Device;
import jalvevel.ultra_16k.super_16k_hd.Widgets.AdsController;
import jalvevel.ultra_16k.super_16k_hd.Widgets.ConstantFile;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device as the start lays it out: the sample videos on the storage, the media store
 * registered and the storage permission granted. Also the user's gestures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestCase {

    @Before
    public void installDevice() throws Exception {
        // Static fields outlive a single test, so the lists, the activity reference, the ad
        // counter and AdsController's Instance are reset here; otherwise one test would see what
        // an earlier one left.
        MainActivity.videos = new ArrayList<>();
        MainActivity.folders = new ArrayList<>();
        MainActivity.instance = null;
        ConstantFile.adsCounter = 0;
        ReflectionHelpers.setStaticField(AdsController.class, "Instance", null);
        Device.install(Device.sampleVideos());
        // A delete's background work runs at once; its result still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @After
    public void shutdownDevice() {
        Device.shutdown();
    }

    protected static File storage(String path) {
        return new File(Device.videos(), path);
    }

    static void idle(long millis) {
        // Runs main-looper tasks that fall due within that time and moves the clock forward by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tap(RecyclerView list, int position) {
        touch(list, position, 50);
        // Waiting past the double-tap timeout lets a tap handler that waits for a possible second
        // tap fire, and keeps the next tap from pairing with this one.
        idle(ViewConfiguration.getDoubleTapTimeout() + 10);
    }

    static void longPress(RecyclerView list, int position) {
        // Held 100 ms past the long-press timeout, so the long press fires before the finger
        // lifts.
        touch(list, position, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void touch(RecyclerView list, int position, long holdMillis) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // Row coordinates are relative to the list, the view these events are dispatched to, so
        // this is the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // idle moves uptimeMillis forward, so the up event comes holdMillis after the down event,
        // which shares its down time.
        idle(holdMillis);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(10);
    }

    /**
     * The title of the action mode on screen.
     */
    static String actionModeTitle(View screen) {
        ActionBarContextView bar = screen.getRootView().findViewById(android.support.v7.appcompat.R.id.action_mode_bar);
        return bar.getTitle().toString();
    }

    /**
     * Taps the action mode's menu item.
     */
    static void clickAction(View screen, int itemId) {
        ActionMenuItemView item = findMenuItem(screen.getRootView(), itemId);
        item.performClick();
        idle(10);
    }

    private static ActionMenuItemView findMenuItem(View view, int itemId) {
        // isShown skips matching items that aren't on screen; the search is depth-first and
        // returns null when nothing matches.
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == itemId
                && view.isShown()) {
            return (ActionMenuItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuItemView found = findMenuItem(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Dialog dialog() {
        // The dialog shown most recently; the helpers below read and click inside it.
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(int viewId) {
        return ((TextView) dialog().findViewById(viewId)).getText().toString();
    }

    static void dialogClick(int buttonId) {
        dialog().findViewById(buttonId).performClick();
        idle(10);
    }

    static String rowText(RecyclerView list, int position, int textId) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }
}
