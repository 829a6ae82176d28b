/*
 * Lists the videos of one folder, whose path and title arrive as intent extras, in a RecyclerView.
 * A tap plays a video and a long press opens a contextual action mode for selecting several rows
 * to play, inspect or delete. Every touch on the list goes through a gesture detector: confirmed
 * single taps are sent to onClick, and long presses start the action mode. A non-null actionMode
 * field means selection mode is on; onClick, the menu handlers and onDestroyActionMode all check
 * or reset it. Deletion first removes rows from the adapter, then deletes the records on a
 * background task and asks MainActivity to reload its lists.
 */
package jalvevel.ultra_16k.super_16k_hd;

import android.annotation.TargetApi;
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

public class VideoListActivity extends AppCompatActivity implements
        RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    /**
     * Stays empty when the intent has no "folder_path" extra, and is then passed as-is to
     * fetchVideosByFolder.
     */
    private String folderPath = "";
    private String foldername = "";
    private int folderposition = 0;
    private MyRecyclerView rvVideos;
    private VideosAdapter videosAdapter;
    /**
     * Starts as an empty list, so if fetching throws, the adapter and the player still get a
     * non-null list. The same list object is given to the adapter and sent to the player.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Non-null only while selection mode is active. onLongPress sets it and onDestroyActionMode
     * clears it.
     */
    private ActionMode actionMode;
    private GestureDetectorCompat gestureDetector;

    /**
     * Runs each time the activity becomes visible, including when the user comes back from the
     * player, so the interstitial request is made on every return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AdsController.getInstance(this).showDirectCallInterstitialAds();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Each extra is read only if present, so a missing key keeps the field's default.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("folder_path")) {
            folderPath = getIntent().getExtras().getString("folder_path");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("folder_name")) {
            foldername = getIntent().getExtras().getString("folder_name");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("folder_position")) {
            folderposition = getIntent().getExtras().getInt("folder_position");
        }

        // A failed fetch is swallowed, which leaves videos as the initial empty list.
        try {
            videos = new VideosAndFoldersUtility(this).fetchVideosByFolder(folderPath);
        } catch (Exception e) {
        }

        try {
            videosAdapter = new VideosAdapter(this, videos);

            rvVideos = findViewById(R.id.rv_videos);
            rvVideos.setAdapter(videosAdapter);
            rvVideos.setLayoutManager(new LinearLayoutManager(this));
            // Registering the activity as an item touch listener lets it see each touch before the
            // rows do. Rows have no click listeners of their own.
            rvVideos.addOnItemTouchListener(this);

            gestureDetector = new GestureDetectorCompat(VideoListActivity.this, new RecyclerViewOnGestureListener());

            ActionBar ab = getSupportActionBar();
            ab.setTitle(foldername);
            ab.setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
        }

        AdView mAdView = findViewById(R.id.adView);
        AdsController.getInstance(VideoListActivity.this).bannerAds(mAdView, findViewById(R.id.txtAdsText));
    }

    /**
     * Ending the action mode here runs onDestroyActionMode, which clears the adapter's selection
     * before the activity is left, for example when opening the player.
     */
    @Override
    public void onPause() {
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Upper-cases only the first character: "movie" becomes "Movie". An empty string is returned
     * unchanged, and null makes length() throw, which is caught, so null is returned.
     */
    private String capitalFirstLatter(String input) {
        try {
            if (input.length() > 0) {
                input = input.substring(0, 1).toUpperCase() + input.substring(1);
            }
        } catch (Exception ignored) {
        }
        return input;
    }

    /**
     * Every event is fed to the detector, and false is returned so the RecyclerView still scrolls
     * and the rows still receive their events.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Receives the row view found under a confirmed single tap. That view is null when the tap
     * falls between rows.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.video_item) {
                int position = rvVideos.getChildAdapterPosition(v);
                // In selection mode a tap toggles the row instead of playing it. If that empties
                // the selection, for example when the only selected row is tapped again, the mode
                // is closed.
                if (actionMode != null) {
                    myToggleSelection(position);
                    actionMode.invalidate();
                    if (videosAdapter.getSelectedItemCount() == 0) {
                        actionMode.finish();
                    }
                    return;
                }

                playVideo(position);
            }
        }
    }

    /**
     * A negative position is ignored, because getChildAdapterPosition returns -1 for a view that
     * is not bound. Any exception, such as an index past the end of the list, is swallowed and
     * nothing plays.
     */
    private void playVideo(int position) {
        if (position >= 0) {
            try {
                // Below API 23 the player opens directly. From API 23 on, it opens only if this
                // app may write system settings. Otherwise the system settings screen is opened
                // and the video does not play, so the user must tap again after granting.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent i = new Intent(VideoListActivity.this, VideoPlayerActivity.class);
                    if (videos.get(position).getData() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_index", position);
                        // The whole list travels in the bundle with the index, so the player gets
                        // every video of the folder. The cast throws if the list object is not
                        // Serializable, and the catch below then skips playback.
                        bundle.putSerializable("video_list", (Serializable) videos);
                        i.putExtra("video_info", bundle);
                        startActivity(i);
                        // Records the played video's id, turned into a string, together with a
                        // true flag.
                        Preferance.setIsPlayVideo(VideoListActivity.this, true, "" + videos.get(position).get_ID());
                    }
                } else {
                    if (!Settings.System.canWrite(VideoListActivity.this)) {
                        Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package URI points the settings screen at this app's own entry.
                        i.setData(Uri.parse("package:jalvevel.ultra_16k.super_16k_hd"));
                        startActivity(i);
                        Toast.makeText(VideoListActivity.this, "Please allow this permission after access video player", Toast.LENGTH_SHORT).show();
                    } else {

                        Intent i = new Intent(VideoListActivity.this, VideoPlayerActivity.class);
                        if (videos.get(position).getData() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("video_index", position);
                            bundle.putSerializable("video_list", (Serializable) videos);
                            i.putExtra("video_info", bundle);
                            startActivity(i);
                            Preferance.setIsPlayVideo(VideoListActivity.this, true, "" + videos.get(position).get_ID());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Needs actionMode to be non-null. The title shows the new selection count through the
     * selected_count format string.
     */
    private void myToggleSelection(int idx) {
        videosAdapter.toggleSelection(idx);
        String title = getString(R.string.selected_count, videosAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    /**
     * Runs after each invalidate. The first menu item is shown only when exactly one row is
     * selected and hidden for two or more. A count of zero leaves its visibility unchanged.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (videosAdapter.getSelectedItemCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (videosAdapter.getSelectedItemCount() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // The selected positions are captured once, as a final local, so the delete button's
        // listener works on the selection as it was when the menu item was tapped.
        final List<Integer> selectedItemPositions = videosAdapter.getSelectedItems();
        int i = item.getItemId();
        if (i == R.id.menu_play) {
            // Plays only the first entry of the selected positions.
            playVideo(selectedItemPositions.get(0));
            return true;
        } else if (i == R.id.menu_details) {
            View dialogLayout;
            Button btnOk;
            // With exactly one row selected, the loop below runs once and fills every detail field
            // from that video.
            if (videosAdapter.getSelectedItemCount() == 1) {
                dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_box_details_video, null);
                TextView txtTitle = dialogLayout.findViewById(R.id.video_title);
                TextView txtName = dialogLayout.findViewById(R.id.video_name);
                TextView txtPath = dialogLayout.findViewById(R.id.video_path);
                TextView txtDate = dialogLayout.findViewById(R.id.video_date_added);
                TextView txtMime = dialogLayout.findViewById(R.id.video_mime);
                TextView txtResolution = dialogLayout.findViewById(R.id.video_resolution);
                TextView txtDuration = dialogLayout.findViewById(R.id.video_duration);
                TextView txtSize = dialogLayout.findViewById(R.id.video_size);
                btnOk = dialogLayout.findViewById(R.id.btn_ok);

                for (int j = selectedItemPositions.size() - 1; j >= 0; j--) {
                    int pos = selectedItemPositions.get(j);
                    txtTitle.setText(videos.get(pos).getTitle());
                    txtName.setText(videos.get(pos).getName());
                    txtPath.setText(videos.get(pos).getData());
                    txtDate.setText(videos.get(pos).getDateAdded());
                    txtMime.setText(videos.get(pos).getMime());
                    txtResolution.setText(videos.get(pos).getResolution());
                    txtDuration.setText(videos.get(pos).getDuration());
                    txtSize.setText(videos.get(pos).getSizeReadable());
                }
            } else {
                dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_box_details_multiple_video, null);
                TextView txtSize = dialogLayout.findViewById(R.id.video_size);
                btnOk = dialogLayout.findViewById(R.id.btn_ok);
                TextView txtTotalSelected = dialogLayout.findViewById(R.id.total_selected);

                txtTotalSelected.setText("" + videosAdapter.getSelectedItemCount());

                // Adds up the raw sizes of all selected videos. For example, 1,000,000 and
                // 2,500,000 give 3,500,000, which is passed to humanReadableByteCount with the
                // flag set to false.
                long totalSize = 0;
                for (int j = selectedItemPositions.size() - 1; j >= 0; j--) {
                    int pos = selectedItemPositions.get(j);
                    totalSize = totalSize + videos.get(pos).getSize();
                }
                txtSize.setText(TheUtility.humanReadableByteCount(totalSize, false));
            }
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(dialogLayout);
            dialog.show();

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return false;
        } else if (i == R.id.menu_delete) {
            View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_box_delete, null);
            final TextView txtMessage = dialogLayout.findViewById(R.id.message);
            TextView txtTitle = dialogLayout.findViewById(R.id.title_text);

            txtTitle.setText(getResources().getString(R.string.delete_video));
            txtMessage.setText(getResources().getString(R.string.this_will_delete_video));

            final Button btnOk = dialogLayout.findViewById(R.id.btn_ok);
            Button btnCancel = dialogLayout.findViewById(R.id.btn_cancel);

            final Dialog deleteDialog = new Dialog(this);
            deleteDialog.setContentView(dialogLayout);
            deleteDialog.show();

            // Nothing is deleted until OK is pressed. Cancel only closes the dialog and leaves the
            // action mode and selection as they were.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<Long> deletedIdList = new ArrayList<>();
                    // The id is read from videos before removeItem is called for that position.
                    // Walking from the end of the list means that if the positions are in
                    // ascending order, removing higher rows first keeps the lower positions
                    // pointing at the same videos.
                    for (int j = selectedItemPositions.size() - 1; j >= 0; j--) {
                        int pos = selectedItemPositions.get(j);
                        deletedIdList.add(videos.get(pos).get_ID());
                        videosAdapter.removeItem(pos);
                    }

                    try {
                        // The ids are deleted off the UI thread, after the rows have already gone
                        // from the list.
                        new AsyncDeleteVideos().execute(deletedIdList);
                    } catch (Exception ignored) {
                    }
                    deleteDialog.dismiss();
                    // Finishing the mode triggers onDestroyActionMode, which clears the selection.
                    mode.finish();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Resetting the field lets the next long press start a new action mode. Clearing the selection
     * removes the selected state from the rows.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        videosAdapter.clearSelections();
    }

    /**
     * Only the first list passed to execute is used. onPostExecute runs on the UI thread and
     * reloads MainActivity's lists through its static instance. Any exception there, such as a
     * missing instance, is ignored.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... lists) {
            new VideosAndFoldersUtility(VideoListActivity.this).deleteVideos(lists[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                MainActivity.instance.loadVideosAndFoldersList(true);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Turns raw touch events from onInterceptTouchEvent into row taps and long presses.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            try {
                VideoListActivity.this.onClick(rvVideos.findChildViewUnder(e.getX(), e.getY()));
            } catch (Exception ignored) {
            }
            // This fires only after the double-tap timeout has passed, so a single tap is reported
            // a little late but never mixed up with a double tap. The view under the tap may be
            // null when the tap is between rows, and onClick ignores null.
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // provide vibrate
            Vibrator vibs = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // VibrationEffect exists only from API 26. Older versions use the plain millisecond
            // call, and both vibrate for 70 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibs.vibrate(VibrationEffect.createOneShot(70, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibs.vibrate(70);
            }
            // The vibration above happens on every long press, even between rows or while a mode
            // is already open. Only a press on a row with no mode active starts the mode and
            // selects that row.
            View child = rvVideos.findChildViewUnder(e.getX(), e.getY());
            if (actionMode == null && child != null) {
                actionMode = VideoListActivity.this.startActionMode(VideoListActivity.this);
                VideoListActivity.this.myToggleSelection(rvVideos.getChildAdapterPosition(child));
                super.onLongPress(e);
            }
        }
    }
}
