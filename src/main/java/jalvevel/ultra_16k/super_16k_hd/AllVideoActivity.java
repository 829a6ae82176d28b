/*
 * Shows the video list held by MainActivity in a RecyclerView. A single tap plays a video, and a
 * long press starts a contextual action mode for selecting several videos. A GestureDetectorCompat
 * receives touches from onInterceptTouchEvent, sends confirmed single taps to onClick and uses
 * long presses to start the action mode. The videos list, the adapter's selection state and the
 * actionMode field link these paths: while actionMode is non-null, a tap toggles selection instead
 * of playing. Deleting removes the rows from the adapter at once, then an AsyncTask deletes the
 * items by ID in the background and asks MainActivity to reload its lists.
 */
package jalvevel.ultra_16k.super_16k_hd;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jalvevel.ultra_16k.super_16k_hd.Utils.MyRecyclerView;
import jalvevel.ultra_16k.super_16k_hd.Utils.TheUtility;
import jalvevel.ultra_16k.super_16k_hd.Utils.VideosAndFoldersUtility;
import jalvevel.ultra_16k.super_16k_hd.Widgets.AdsController;
import jalvevel.ultra_16k.super_16k_hd.Widgets.Preferance;
import jalvevel.ultra_16k.super_16k_hd.adapter.VideosAdapter;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Video;

/**
 * The activity is its own item touch listener, click handler and action-mode callback, so the
 * gesture listener, the dialogs and the action-mode callbacks all read and write the same fields.
 */
public class AllVideoActivity extends AppCompatActivity implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {


    private MyRecyclerView rvVideos;
    private VideosAdapter videosAdapter;
    /**
     * Starts empty and is replaced in onCreate. Positions from the RecyclerView are used directly
     * as indices into this list, both for playback and in the selection dialogs.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Non-null only while the contextual bar is shown and cleared in onDestroyActionMode; whether
     * it is null decides if a tap plays or selects.
     */
    private ActionMode actionMode;
    private GestureDetectorCompat gestureDetector;
    @Override
    protected void onStart() {

        super.onStart();
        // onStart runs each time the activity becomes visible again, for example on returning from
        // the player, so the interstitial call repeats each time.
        AdsController.getInstance(AllVideoActivity.this).showDirectCallInterstitialAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        try {
            // Takes the reference MainActivity holds rather than a copy of the list.
            videos = MainActivity.videos;
        } catch (Exception e) {
        }


        try {
            videosAdapter = new VideosAdapter(AllVideoActivity.this, videos);

            rvVideos = findViewById(R.id.rv_videos);
            rvVideos.setAdapter(videosAdapter);
            rvVideos.setLayoutManager(new LinearLayoutManager(this));
            rvVideos.addOnItemTouchListener(this);

            // The detector is fed from onInterceptTouchEvent, so it must exist before the first
            // touch reaches the listener registered just above.
            gestureDetector = new GestureDetectorCompat(AllVideoActivity.this, new RecyclerViewOnGestureListener());

            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setTitle("All Videos");
            supportActionBar.setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's up arrow closes this screen instead of navigating to a parent
                    // activity.
                    finish();
                }
            });

        }catch (Exception e){
        }
        AdView mAdView = findViewById(R.id.adView);
        AdsController.getInstance(this).bannerAds(mAdView, findViewById(R.id.txtAdsText));

    }

    @Override
    public void onPause() {
        // Ends any selection when the activity pauses, for example when the player or the settings
        // screen opens; finishing triggers onDestroyActionMode, which clears the adapter's
        // selections.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {

                case R.id.video_item:
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row that
                    // has no adapter position, and playVideo skips that value through its pos >= 0
                    // check.
                    int pos = rvVideos.getChildAdapterPosition(v);

                    if (actionMode != null) {
                        myToggleSelection(pos);
                        actionMode.invalidate();
                        // Unselecting the last item closes the mode: selecting two rows and then
                        // tapping both again leaves a count of 0.
                        if (videosAdapter.getSelectedItemCount() == 0) {
                            actionMode.finish();
                        }
                    } else {
                        playVideo(pos);
                    }
                    break;
            }
        }
    }
    private void playVideo(int pos) {
        // Negative positions, such as NO_POSITION, do nothing.
        if (pos >= 0) {
            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The player needs permission to write system settings; ask for it first.
                    if (!Settings.System.canWrite(AllVideoActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // Opens the system screen where the user can grant write-settings access
                        // to this package. The video is not started in this branch, so the user
                        // has to tap again after granting access.
                        intent.setData(Uri.parse("package:jalvevel.ultra_16k.super_16k_hd"));
                        startActivity(intent);
                        Toast.makeText(AllVideoActivity.this, "Please allow this permission after access video player", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent = new Intent(AllVideoActivity.this, VideoPlayerActivity.class);
                        // A video whose path (getData) is null is not played.
                        if (videos.get(pos).getData() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("video_index", pos);
                            // The player gets the index and the whole list inside the video_info
                            // bundle. The cast succeeds only if the list is Serializable, as
                            // ArrayList is; otherwise the exception falls into the empty catch
                            // below.
                            bundle.putSerializable("video_list", (Serializable)videos);
                            intent.putExtra("video_info", bundle);
                            startActivity(intent);
                            // Records the played video's ID, converted to a string, through
                            // Preferance.
                            Preferance.setIsPlayVideo(this, true, "" + videos.get(pos).get_ID());
                        }
                    }
                }else{
                    // Below Android M, write-settings access is not requested at runtime, so the
                    // player starts directly.
                    Intent intent = new Intent(AllVideoActivity.this, VideoPlayerActivity.class);
                    if (videos.get(pos).getData() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_index", pos);
                        bundle.putSerializable("video_list", (Serializable)videos);
                        intent.putExtra("video_info", bundle);
                        startActivity(intent);
                        Preferance.setIsPlayVideo(this, true, "" + videos.get(pos).get_ID());
                    }
                }


            }catch (Exception e){
            }
        }
    }

    private void myToggleSelection(int idx) {
        videosAdapter.toggleSelection(idx);
        // The title shows the new count from the adapter, for example 3 after a third row is
        // toggled on.
        String title = getString(R.string.selected_count, videosAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event goes to the detector, but false is returned so the RecyclerView still
        // scrolls and handles its own touches; the detector only observes them.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        //UnUsed
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        //UnUsed
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            try{
                // findChildViewUnder returns null when the tap falls outside any row, and onClick
                // ignores a null view.
                onClick(rvVideos.findChildViewUnder(e.getX(), e.getY()));
            }catch (Exception ignore){

            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Every long press vibrates for 70 ms, even outside a row or while a selection is
            // active. Android O and later uses VibrationEffect; earlier versions use the
            // duration-only overload.
            Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                vibrator.vibrate(VibrationEffect.createOneShot(70, VibrationEffect.DEFAULT_AMPLITUDE));
            }else{
                vibrator.vibrate(70);
            }

            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            // Only a long press on a row while no mode is active starts selection; other long
            // presses just vibrate.
            if (actionMode == null && view != null) {
                actionMode = startActionMode(AllVideoActivity.this);
                // The pressed row is selected as soon as the mode starts, so the title begins at a
                // count of 1.
                myToggleSelection(rvVideos.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The first menu item is visible only for exactly one selection. With a count of 0 neither
        // branch runs and its visibility stays unchanged. onClick calls invalidate after each
        // toggle so this check runs again.
        if (videosAdapter.getSelectedItemCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (videosAdapter.getSelectedItemCount() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // The positions are read once per menu click, and the dialog listeners below capture this
        // list.
        final List<Integer> selectedItemPositions = videosAdapter.getSelectedItems();
        final Dialog alertDialog;
        switch (item.getItemId()) {
            case R.id.menu_play:

                // Play uses the first selected position; the first menu item is shown only when
                // exactly one item is selected.
                playVideo(selectedItemPositions.get(0));
                return true;

            case R.id.menu_delete:

                View view = LayoutInflater.from(AllVideoActivity.this).inflate(R.layout.dialog_box_delete, null);
                TextView tvMessage = view.findViewById(R.id.message);

                TextView tv_title = view.findViewById(R.id.title_text);
                tv_title.setText(getResources().getString(R.string.delete_video));

                tvMessage.setText(getResources().getString(R.string.this_will_delete_video));
                Button btnOk = view.findViewById(R.id.btn_ok);
                Button btnCancel = view.findViewById(R.id.btn_cancel);

                //Show alert dialog
                alertDialog = new Dialog(AllVideoActivity.this);
                alertDialog.setContentView(view);
                alertDialog.show();

                btnOk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        List<Long> listOfItemIds = new ArrayList<>();
                        // Walks the positions from last to first so that removing a row does not
                        // shift the rows still to be removed, assuming they are in ascending
                        // order. For [2, 5], 5 is removed and then 2; in forward order, removing 2
                        // would move the old 5 to 4. Each ID is read before removeItem runs for
                        // the same position.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int pos = selectedItemPositions.get(i);
                            listOfItemIds.add(videos.get(pos).get_ID());
                            videosAdapter.removeItem(pos);
                        }
                        try{
                            // The rows are already gone from the adapter; the files are deleted in
                            // the background using the collected IDs.
                            new AsyncDeleteVideos().execute(listOfItemIds);
                        }catch (Exception e){
                        }
                        alertDialog.dismiss();
                        // Finishing the mode runs onDestroyActionMode, which clears the selection.
                        mode.finish();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                // Returns at once with the dialog open. OK finishes the mode later; Cancel only
                // closes the dialog and keeps the selection.
                return true;
            case R.id.menu_details:
                // A single selection shows the full-field layout; any other count shows the
                // total-size layout.
                if (videosAdapter.getSelectedItemCount() == 1) {

                    view = LayoutInflater.from(AllVideoActivity.this).inflate(R.layout.dialog_box_details_video, null);

                    TextView tv_video_title = view.findViewById(R.id.video_title);
                    TextView tv_video_name = view.findViewById(R.id.video_name);
                    TextView tv_video_path = view.findViewById(R.id.video_path);
                    TextView tv_video_date_added = view.findViewById(R.id.video_date_added);
                    TextView tv_video_mime = view.findViewById(R.id.video_mime);
                    TextView tv_video_resolution = view.findViewById(R.id.video_resolution);
                    TextView tv_video_duration = view.findViewById(R.id.video_duration);
                    TextView tv_video_size = view.findViewById(R.id.video_size);

                    btnOk = view.findViewById(R.id.btn_ok);

                    // With exactly one position this loop runs once and fills each field from that
                    // video.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int pos = selectedItemPositions.get(i);
                        tv_video_title.setText(videos.get(pos).getTitle());
                        tv_video_name.setText(videos.get(pos).getName());
                        tv_video_path.setText(videos.get(pos).getData());
                        tv_video_date_added.setText(videos.get(pos).getDateAdded());
                        tv_video_mime.setText(videos.get(pos).getMime());
                        tv_video_resolution.setText(videos.get(pos).getResolution());
                        tv_video_duration.setText(videos.get(pos).getDuration());
                        tv_video_size.setText(videos.get(pos).getSizeReadable());
                    }

                } else {
                    // Sums the raw sizes of all selected videos: for example 1,500,000 and
                    // 2,500,000 give 4,000,000, which TheUtility.humanReadableByteCount then
                    // formats.
                    long totalSize = 0;

                    view = LayoutInflater.from(AllVideoActivity.this).inflate(R.layout.dialog_box_details_multiple_video, null);

                    TextView tv_total_files_selected = view.findViewById(R.id.total_selected);
                    TextView tv_video_size = view.findViewById(R.id.video_size);
                    btnOk = view.findViewById(R.id.btn_ok);

                    tv_total_files_selected.setText("" + videosAdapter.getSelectedItemCount());

                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int pos = selectedItemPositions.get(i);
                        totalSize += videos.get(pos).getSize();
                    }
                    tv_video_size.setText(TheUtility.humanReadableByteCount(totalSize, false));
                }

                // Both detail layouts share this dialog, and their OK button only closes it.
                alertDialog = new Dialog(AllVideoActivity.this);
                alertDialog.setContentView(view);
                alertDialog.show();

                btnOk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                // Falls through to return false. The action mode stays open while the details
                // dialog is showing.
                break;

        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Resetting the field lets the next long press start a new mode, and clearing the adapter
        // removes the selection highlights.
        actionMode = null;
        videosAdapter.clearSelections();
    }

    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {

        @Override
        protected void onPreExecute() {
            //Stub Method
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... params) {
            // params[0] is the ID list collected in the delete handler; the deletion runs on the
            // background thread.
            new VideosAndFoldersUtility(AllVideoActivity.this).deleteVideos(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Once deletion finishes, MainActivity reloads its video and folder lists; the
                // empty catch swallows any failure, such as having no current instance.
                MainActivity.instance.loadVideosAndFoldersList(true);
            }catch (Exception e){
            }
        }
    }
}
