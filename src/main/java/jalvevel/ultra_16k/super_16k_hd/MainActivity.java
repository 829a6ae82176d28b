/*
 * Starts the app's home screen. Once the storage permissions are held, it loads every video and
 * folder from the media store into the shared static lists and puts a folder list into
 * flyt_show_frag. Without them it asks first, and does the same when the answer comes back
 * granted. On each restart it reads the media store again, but rebuilds the folder list only if
 * that list is on screen. The all_videos menu item swaps in the list of all videos instead.
 */
package jalvevel.ultra_16k.super_16k_hd;

import android.Manifest;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import jalvevel.ultra_16k.super_16k_hd.Utils.VideosAndFoldersUtility;
import jalvevel.ultra_16k.super_16k_hd.Widgets.PermissionUtils;
import jalvevel.ultra_16k.super_16k_hd.fragment.FoldersFragment;
import jalvevel.ultra_16k.super_16k_hd.fragment.VideosListFragment;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Folder;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Video;

/**
 * The launcher. It holds the lists that every screen shares and shows the folder list or the list
 * of all videos in flyt_show_frag.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult matches, so only the answer to this request
     * leads to showFolders.
     */
    private static final int REQUEST_STORAGE = 1;
    /**
     * Both permissions are asked for and checked together as one array.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Each load assigns new lists here rather than emptying these, so a reference taken before a
     * reload keeps the old contents.
     */
    public static List<Video> videos = new ArrayList<>();
    public static List<Folder> folders = new ArrayList<>();
    public static Toolbar toolbar;
    /** The main screen while it lives, for the other screens to reload its lists. */
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout and permission steps, so other screens can reach this activity as
        // soon as it exists.
        instance = this;
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // When the permissions are already held, the folders show at once; otherwise the answer
        // arrives in onRequestPermissionsResult.
        if (PermissionUtils.checkPermissions(this, STORAGE)) {
            showFolders();
        } else {
            PermissionUtils.requestPermissions(this, REQUEST_STORAGE, STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions again instead of reading grantResults; after a denial nothing is
        // put into flyt_show_frag.
        if (requestCode == REQUEST_STORAGE && PermissionUtils.checkPermissions(this, STORAGE)) {
            showFolders();
        }
    }

    /**
     * Back in front, after a delete or a played video in another screen, say.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (PermissionUtils.checkPermissions(this, STORAGE)) {
            loadVideosAndFoldersList(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated activity's onCreate can set instance before the old activity's onDestroy
        // runs; this check keeps the old one from clearing the new reference.
        if (instance == this) {
            instance = null;
        }
    }

    private void showFolders() {
        loadVideosAndFoldersList(false);
        showFolderList();
    }

    private void showFolderList() {
        // This runs from the permission-result and restart callbacks, and commitAllowingStateLoss
        // does not throw if the state is already saved. The "home" tag is how the folder list is
        // found again by tag.
        getFragmentManager().beginTransaction()
                .replace(R.id.flyt_show_frag, FoldersFragment.newInstance(), "home").commitAllowingStateLoss();
    }

    /**
     * Reloads both lists. With refresh, a folder list on screen is built anew on them; a list of
     * all videos stays as it is.
     */
    public void loadVideosAndFoldersList(boolean refresh) {
        VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(this);
        videos = videosAndFoldersUtility.fetchAllVideos();
        folders = videosAndFoldersUtility.fetchAllFolders();
        // The new lists reach the folder list only through a freshly built FoldersFragment; any
        // other fragment in the container is left as it is.
        Fragment current = getFragmentManager().findFragmentById(R.id.flyt_show_frag);
        if (refresh && current instanceof FoldersFragment) {
            showFolderList();
        }
    }

    public void setActionBarTitle(String title) {
        // Not null here, since onCreate made the toolbar the support action bar.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.all_videos) {
            // A plain commit with no tag, so once this replaces the folder list,
            // findFragmentByTag("home") no longer finds it.
            getFragmentManager().beginTransaction()
                    .replace(R.id.flyt_show_frag, VideosListFragment.newInstance()).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
