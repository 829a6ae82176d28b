/*
 * Shows a list of videos, either those of one folder named in the fragment's arguments or the
 * shared list held by MainActivity, and lets the user play, select, delete or inspect them.
 * Touches on the RecyclerView go to a gesture detector: a single tap either plays the video or,
 * while a contextual action mode is active, toggles its selection, and a long press starts that
 * action mode. The action mode's menu acts on the adapter's selected positions and resolves them
 * against the same videos list. Back presses and the toolbar's up button both lead to
 * onbackCustome, which may clear the folder's new flag and then swaps in the folders screen.
 */
package jalvevel.ultra_16k.super_16k_hd.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jalvevel.ultra_16k.super_16k_hd.MainActivity;
import jalvevel.ultra_16k.super_16k_hd.R;
import jalvevel.ultra_16k.super_16k_hd.Utils.MyRecyclerView;
import jalvevel.ultra_16k.super_16k_hd.Utils.TheUtility;
import jalvevel.ultra_16k.super_16k_hd.Utils.VideosAndFoldersUtility;
import jalvevel.ultra_16k.super_16k_hd.VideoPlayerActivity;
import jalvevel.ultra_16k.super_16k_hd.Widgets.Preferance;
import jalvevel.ultra_16k.super_16k_hd.adapter.VideosAdapter;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Folder;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Video;

public class VideosListFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    /**
     * Starts empty so the adapter always gets a list even when fetching a folder's videos throws;
     * the same list is handed to the player, so positions in the adapter and in the player match.
     */
    private List<Video> videos = new ArrayList<>();
    private MyRecyclerView rvVideos;
    private VideosAdapter videosAdapter;
    /**
     * Non-null means folder mode (title from "folder_name", videos from "folder_path"); null means
     * the all-videos list is shown.
     */
    private Bundle arguments;
    private GestureDetectorCompat gestureDetector;
    /**
     * Non-null only while selection mode is running; onDestroyActionMode sets it back to null, and
     * tap and long-press handling branch on it.
     */
    private ActionMode actionMode;
    private Context context;
    /**
     * Kept so playVideo can play the click sound from the root view.
     */
    private View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        view = inflater.inflate(R.layout.fragment_videos_list, container, false);
        try {
            arguments = getArguments();
            // In folder mode a failed fetch leaves videos as it was, usually the empty list, so
            // the screen shows no rows rather than failing.
            if (arguments != null)        try {
                videos = new VideosAndFoldersUtility(getActivity()).fetchVideosByFolder(arguments.getString("folder_path"));
            } catch (Exception e) {
            } else videos = MainActivity.videos;
            videosAdapter = new VideosAdapter(context, videos);
            rvVideos = view.findViewById(R.id.rv_videos);
            rvVideos.setAdapter(videosAdapter);
            rvVideos.setLayoutManager(new LinearLayoutManager(context));
            // The fragment watches touches only to feed the gesture detector created below; it
            // never consumes them itself.
            rvVideos.addOnItemTouchListener(this);
            gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The toolbar's up arrow takes the same path as the hardware back key handled in
            // onResume.
            MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    VideosListFragment.this.onbackCustome();
                }
            });

        }
        catch (Exception e){

        }
        return view;
    }

    @Override
    public void onPause() {
        // Ending selection mode here runs onDestroyActionMode, so selections are cleared before
        // the fragment leaves the screen.
        if (actionMode != null)
            actionMode.finish();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // For a folder named "movies" the title becomes "Movies"; otherwise the all-videos string
        // resource is used.
        if (arguments != null)
            ((MainActivity) getActivity()).setActionBarTitle(capitalFirstLatter(arguments.get("folder_name").toString()));
        else
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.all_videos));

        // The root view must be focusable and hold focus, or its key listener would never receive
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Reacting only on ACTION_UP handles one press once rather than on both its down
                // and up events.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    onbackCustome();

                    return true;
                }

                return false;
            }
        } );
        // Rebuilds the rows on return, for example after the player has been used.
        if (videosAdapter != null)
            videosAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a fragment with no arguments, which therefore runs in all-videos mode.
     */
    public static VideosListFragment newInstance() {
        return new VideosListFragment();
    }

    @Override
    public void onClick(View view) {
        if (view != null)
            if (view.getId() == R.id.video_item) {
                // A view not bound to an adapter row yields a negative position; playVideo ignores
                // negative indices.
                int idx = rvVideos.getChildAdapterPosition(view);
                if (actionMode != null) {
                    myToggleSelection(idx);
                    // Invalidating makes the action mode call onPrepareActionMode again, so the
                    // menu follows the new selection count.
                    actionMode.invalidate();
                    if (videosAdapter.getSelectedItemCount() == 0) {
                        // Deselecting the last item ends selection mode, which clears selections
                        // through onDestroyActionMode.
                        actionMode.finish();
                    }
                    return;
                }
                playVideo(idx);
            }
    }

    private void playVideo(int idx) {
        try {
            // The isAdded check keeps getActivity and startActivity from being used while the
            // fragment is detached.
            if (isAdded() && idx >= 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // From Android 6.0 the system write-settings permission is needed first;
                    // without it the user is sent to the settings screen for this app and the
                    // tapped video is not played on this tap.
                    if (!Settings.System.canWrite(getActivity())) {

                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:jalvevel.ultra_16k.super_16k_hd"));
                        startActivity(intent);
                        Toast.makeText(context, "Please allow this permission after access video player", Toast.LENGTH_SHORT).show();


                    } else {

                        if (view != null)
                            view.playSoundEffect(SoundEffectConstants.CLICK);
                        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        // Rows with no file path are skipped silently, and nothing is marked as
                        // played.
                        if (videos.get(idx).getData() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("video_index", idx);
                            // The whole list goes with the index so the player can move on to
                            // other videos; the cast fails with an exception, caught below, if the
                            // list is not serializable.
                            bundle.putSerializable("video_list", (Serializable) videos);
                            intent.putExtra("video_info", bundle);
                            startActivity(intent);

                            // Records this video's ID as played; onbackCustome reads these records
                            // to decide whether the folder is still new.
                            Preferance.setIsPlayVideo(getActivity(),true,""+videos.get(idx).get_ID());
                        }


                    }
                } else {
                    // Before Android 6.0 the same launch runs without the permission check or the
                    // click sound.
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    if (videos.get(idx).getData() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_index", idx);
                        bundle.putSerializable("video_list", (Serializable) videos);
                        intent.putExtra("video_info", bundle);
                        startActivity(intent);
                        Preferance.setIsPlayVideo(getActivity(),true,""+videos.get(idx).get_ID());
                    }

                }
            }
        }
        catch (Exception e){

        }
    }

    private void myToggleSelection(int idx) {
        videosAdapter.toggleSelection(idx);
        // The title shows the count after the toggle, for example 3 once a third item is selected.
        String title = getString(R.string.selected_count, videosAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false lets the RecyclerView go on scrolling and dispatching touches while the
        // detector turns them into taps and long presses.
        gestureDetector.onTouchEvent(e);

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        // Called when onLongPress starts the mode; returning true lets the mode start.
        mode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The first menu item is shown for exactly one selection and hidden for more; with no
        // selection its visibility is left unchanged.
        if (videosAdapter.getSelectedItemCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (videosAdapter.getSelectedItemCount() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Captured once and used both right away and later inside the dialog's button listener.
        final List<Integer> selectedItemPositions = videosAdapter.getSelectedItems();

        switch (item.getItemId()) {
            case R.id.menu_play:
                // Reached only while the first menu item is visible, that is with a single
                // selection, so position 0 is the chosen video.
                playVideo(selectedItemPositions.get(0));
                return true;
            case R.id.menu_delete:
                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);

                final TextView deleteMsg = dialogView.findViewById(R.id.message);
                ((TextView) dialogView.findViewById(R.id.title_text)).setText(getResources().getString(R.string.delete_video));
                deleteMsg.setText(getResources().getString(R.string.this_will_delete_video));
                Button btnOk = dialogView.findViewById(R.id.btn_ok);
                Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

                final Dialog deleteDialog = new Dialog(getActivity());
                deleteDialog.setContentView(dialogView);
                deleteDialog.show();
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<Long> videoIds = new ArrayList<>();
                        int j;
                        // Each ID is read from videos before its row is removed; going from the
                        // last listed position backwards keeps earlier indices pointing at the
                        // same items when positions are in ascending order.
                        for (j = selectedItemPositions.size() - 1; j >= 0; j--) {
                            int idx = selectedItemPositions.get(j);
                            videoIds.add(videos.get(idx).get_ID());
                            videosAdapter.removeItem(idx);
                        }
                        try {
                            // The file deletion runs off the main thread; the rows are already
                            // gone from the adapter at this point.
                            new AsyncDeleteVideos().execute(videoIds);
                        }
                        catch (Exception e){
                        }
                        deleteDialog.dismiss();
                        // Ending the mode clears the adapter's selection through
                        // onDestroyActionMode.
                        mode.finish();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });
                return true;
            case R.id.menu_details:

                View detailsView;
                Button btnOkay;
                // One selection shows every field of that video; any other count shows only the
                // number selected and their combined size.
                if (videosAdapter.getSelectedItemCount() == 1) {
                    detailsView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_video, null);

                    TextView videoTitle = detailsView.findViewById(R.id.video_title);
                    TextView videoName = detailsView.findViewById(R.id.video_name);
                    TextView videoPath = detailsView.findViewById(R.id.video_path);
                    TextView videoDateAdded = detailsView.findViewById(R.id.video_date_added);
                    TextView videoMime = detailsView.findViewById(R.id.video_mime);
                    TextView videoResolution = detailsView.findViewById(R.id.video_resolution);
                    TextView videoDuration = detailsView.findViewById(R.id.video_duration);
                    TextView videoSize = detailsView.findViewById(R.id.video_size);
                    btnOkay = detailsView.findViewById(R.id.btn_ok);
                    int i;
                    // With a single listed position this loop fills the fields once; if more
                    // positions were listed, the first one would be written last and shown.
                    for (i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int idx = selectedItemPositions.get(i);
                        videoTitle.setText(videos.get(idx).getTitle());
                        videoName.setText(videos.get(idx).getName());
                        videoPath.setText(videos.get(idx).getData());
                        videoDateAdded.setText(videos.get(idx).getDateAdded());
                        videoMime.setText(videos.get(idx).getMime());
                        videoResolution.setText(videos.get(idx).getResolution());
                        videoDuration.setText(videos.get(idx).getDuration());
                        videoSize.setText(videos.get(idx).getSizeReadable());
                    }
                }
                else {
                    detailsView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_video, null);

                    TextView videoSize = detailsView.findViewById(R.id.video_size);
                    btnOkay = detailsView.findViewById(R.id.btn_ok);
                    TextView totalSelected = detailsView.findViewById(R.id.total_selected);
                    totalSelected.setText(""+videosAdapter.getSelectedItemCount());
                    long totalSize = 0;
                    // Sizes are summed as a long, so for example 100 and 250 give 350 before being
                    // formatted.
                    for (int i = selectedItemPositions.size()-1; i >= 0; i--) {
                        int idx = selectedItemPositions.get(i);
                        totalSize += videos.get(idx).getSize();
                    }
                    // The false argument picks one of the utility's two unit modes for the byte
                    // count.
                    videoSize.setText(TheUtility.humanReadableByteCount(totalSize, false));
                }

                final Dialog details = new Dialog(getActivity());
                details.setContentView(detailsView);
                details.show();
                btnOkay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        details.dismiss();
                    }
                });
                // Falls through to return false after showing the dialog, leaving the action mode
                // open.
                break;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        // Runs however the mode ends (done button, empty selection, deletion or onPause), so
        // selections never outlive the mode.
        videosAdapter.clearSelections();
    }

    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... videoIds) {
            // Only the first list passed to execute is used; onActionItemClicked passes exactly
            // one.
            new VideosAndFoldersUtility(getActivity()).deleteVideos(videoIds[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                ((MainActivity) getActivity()).loadVideosAndFoldersList(true);
            }
            catch (Exception e){

            }
        }
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            try {
                // A tap between rows finds no child and passes null, which onClick ignores.
                VideosListFragment.this.onClick(rvVideos.findChildViewUnder(e.getX(), e.getY()));
            }
            catch (Exception e1){
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The 70 ms buzz happens on every long press, even when it starts nothing.
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // Android 8.0 and later take a VibrationEffect; older versions use the plain duration
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                vibrator.vibrate(VibrationEffect.createOneShot(70, VibrationEffect.DEFAULT_AMPLITUDE));
            else
                vibrator.vibrate(70);
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            // A long press during selection mode or over empty space does not start a second mode.
            if (actionMode != null || view == null) {
                return;
            }
            // This fragment is the callback, so onCreateActionMode inflates the menu before the
            // pressed row is selected below.
            actionMode = getActivity().startActionMode(VideosListFragment.this);
            myToggleSelection(rvVideos.getChildAdapterPosition(view));
            super.onLongPress(e);
        }
    }

    private String capitalFirstLatter(String s) {
        try {
            // An empty string is returned unchanged; a null string throws, is caught, and null is
            // returned.
            if (s.length() > 0) {
                s = s.substring(0, 1).toUpperCase() + s.substring(1);
            }
        }
        catch (Exception e){

        }
        return s;
    }

    void onbackCustome() {
        try {
            // the folder stops counting as new once every video in it has been played
            boolean checkFlag = true;
            // An empty list leaves checkFlag true, so an empty folder is also marked as no longer
            // new.
            for (int i = 0; i < videos.size(); i++)
            {
                Video video = videos.get(i);
                if (!Preferance.getIsPalayVideo(getActivity(),""+video.get_ID()))
                {
                    checkFlag = false;
                    break;
                }
            }
            // Only folder mode carries a "folder_position"; the all-videos list never changes a
            // folder's flag.
            if (checkFlag && getArguments() != null) {
                int i = getArguments().getInt("folder_position");
                // The bounds check guards against the shared folders list having changed size
                // since the position was recorded.
                if (i >= 0 && i < MainActivity.folders.size()) {
                    Folder folder = MainActivity.folders.get(i);
                    folder.setNewFolder(false);
                    MainActivity.folders.set(i, folder);
                }
            }
            // Swaps in a fresh folders screen with the tag "home" instead of popping a back stack,
            // so leaving this list always lands on the folders screen.
            getActivity().getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, FoldersFragment.newInstance(), "home").commit();


        }catch (Exception e)
        {

        }

    }
}
