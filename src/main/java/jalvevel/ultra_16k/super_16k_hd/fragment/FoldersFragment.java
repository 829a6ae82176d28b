/*
 * Shows the app's video folders in a swipe-to-refresh list and lets the user open one or select
 * several for bulk actions. A tap opens the folder's video list. A long press starts a contextual
 * action mode that offers deletion or a details dialog. Touch input reaches a gesture detector
 * through the RecyclerView item-touch hook, and that detector calls back into onClick and the
 * selection logic. The folder list is the same object as MainActivity.folders, so refreshing and
 * deleting act on data that the activity also holds.
 */
package jalvevel.ultra_16k.super_16k_hd.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jalvevel.ultra_16k.super_16k_hd.MainActivity;
import jalvevel.ultra_16k.super_16k_hd.R;
import jalvevel.ultra_16k.super_16k_hd.Utils.MyRecyclerView;
import jalvevel.ultra_16k.super_16k_hd.Utils.TheUtility;
import jalvevel.ultra_16k.super_16k_hd.Utils.VideosAndFoldersUtility;
import jalvevel.ultra_16k.super_16k_hd.VideoListActivity;
import jalvevel.ultra_16k.super_16k_hd.Widgets.ConstantFile;
import jalvevel.ultra_16k.super_16k_hd.adapter.FoldersAdapter;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Folder;

/**
 * The fragment serves as its own touch listener, click handler, action-mode callback and refresh
 * listener, so every callback reads the same fields.
 */
public class FoldersFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback, SwipeRefreshLayout.OnRefreshListener{
    private Context context;
    private MyRecyclerView rvFolders;
    private FoldersAdapter foldersAdapter;
    /**
     * After onCreateView this holds the same list object as MainActivity.folders and is handed to
     * the adapter, so changes to it appear in both places.
     */
    private List<Folder> folders = new ArrayList<>();
    /**
     * While this is non-null the list is in selection mode and taps toggle selection instead of
     * opening a folder.
     */
    private ActionMode actionMode;
    private GestureDetectorCompat gestureDetector;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View view;
    /**
     * Static flag that onRefresh sets to true so it can be read outside this fragment.
     */
    public static Boolean isrefreshfragment = false;





    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        context = getActivity();

        view = inflater.inflate(R.layout.fragment_folders, container, false);

        // The list reference is shared, not copied, so the adapter displays the activity's folder
        // list directly.
        folders = MainActivity.folders ;


        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);



        foldersAdapter = new FoldersAdapter(context, folders);


        rvFolders = view.findViewById(R.id.rv_folders) ;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFolders.setLayoutManager(mLayoutManager);
        // Fixed size lets the RecyclerView skip re-measuring itself when items change.
        rvFolders.setHasFixedSize(true);
        rvFolders.setAdapter(foldersAdapter);

        // Item-touch events go to onInterceptTouchEvent, which passes them to the gesture detector
        // below, so taps and long presses are handled there rather than by per-item listeners.
        rvFolders.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());








        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs after the layout is attached, which keeps the refresh spinner hidden
        // when the list first appears.
        swipeRefreshLayout.post(new Runnable() {
            @Override public void run() {swipeRefreshLayout.setRefreshing(false);}
        });




        return view;

    }

    @Override
    public void onPause() {
        // Finishing the action mode calls onDestroyActionMode, which clears the selection before
        // the fragment leaves the screen.
        if (actionMode != null) {
            actionMode.finish();
        }


        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.app_name));

    }



    /**
     * Returns a fragment with no arguments, because all its data comes from MainActivity.folders.
     */
    public static FoldersFragment newInstance() {
        return new FoldersFragment();
    }


    @Override
    public void onClick(View v) {
        // The view is null when a tap lands outside any row, because findChildViewUnder found
        // nothing there.
        if (v != null) {
            try {
                v.playSoundEffect(SoundEffectConstants.CLICK);
                switch (v.getId()) {
                    case R.id.folder_item:
                        int selectedIndex = rvFolders.getChildAdapterPosition(v);
                        if (actionMode != null) {
                            myToggleSelection(selectedIndex);
                            // Deselecting the last item ends selection mode, so the user never
                            // sees an empty contextual bar.
                            if (foldersAdapter.getSelectedItemCount() == 0) {
                                actionMode.finish();
                            }
                            return;
                        }


                        // The counter is incremented only for real folder opens and not for taps
                        // made in selection mode.
                        ConstantFile.adsCounter++ ;
                        Intent intent = new Intent(getActivity(), VideoListActivity.class);
                        intent.putExtra("folder_path", folders.get(selectedIndex).getPath());
                        intent.putExtra("folder_name", folders.get(selectedIndex).getName());
                        // The folder's path, name and list position are passed as extras for
                        // VideoListActivity to read.
                        intent.putExtra("folder_position", selectedIndex);
                        getActivity().startActivity(intent);
                        break;
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Toggles the item in the adapter, then shows the new selected count in the action-mode title,
     * e.g. "3" after a third folder is selected.
     */
    private void myToggleSelection(int idx) {
        foldersAdapter.toggleSelection(idx);
        String title = getString(R.string.selected_count, foldersAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // Every event goes to the detector, and returning false lets the RecyclerView keep
        // scrolling and flinging.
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

        mode.getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the system the menu was not changed, so it is not redrawn.
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

        // Read once here and captured by the dialog listeners, so the OK button acts on the
        // selection that existed when the menu item was pressed.
        final List<Integer> selectedItemPositions = foldersAdapter.getSelectedItems();

        switch (item.getItemId()) {

            case R.id.menu_delete:
                    // create the custom alert dialog
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);

                    TextView txt_title_text = view.findViewById(R.id.title_text);
                    TextView txt_message = view.findViewById(R.id.message);
                    txt_title_text.setText(getResources().getString(R.string.delete_folder));
                    txt_message.setText(getResources().getString(R.string.this_will_delete_folder));
                    final Button btn_ok = view.findViewById(R.id.btn_ok);
                    final Button btn_cancel = view.findViewById(R.id.btn_cancel);

                final Dialog deleteDialog = new Dialog(getActivity());
                deleteDialog.setContentView(view);
                deleteDialog.show();


                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final List<String> deleteFolderPathList = new ArrayList<>();
                        // Walks from the last entry to the first so that, for positions in
                        // ascending order such as [1, 4], item 4 is removed before item 1 and the
                        // earlier index stays valid. Each path is read before its item is removed.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int position = selectedItemPositions.get(i);
                            deleteFolderPathList.add(folders.get(position).getPath());
                            foldersAdapter.removeItem(position);
                        }
                        try {
                            // File deletion runs off the main thread. Its onPostExecute reloads
                            // the lists from MainActivity.
                            new AsyncDeleteFolders().execute(deleteFolderPathList);
                        } catch (Exception e) {
                        }
                        deleteDialog.dismiss();
                        // Finishing the mode clears selections through onDestroyActionMode.
                        mode.finish();
                    }
                });


                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });

                return true;


            case R.id.menu_details:

                View v ;
                Button btnOk;
                final Dialog detailsDialog;
                // With exactly one folder selected the loop below runs once and fills in that
                // folder's own fields.
                if (foldersAdapter.getSelectedItemCount() == 1) {

                    v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder, null);

                    TextView folderName = v.findViewById(R.id.folder_name);
                    TextView folderPath = v.findViewById(R.id.folder_path);
                    TextView totalVideos = v.findViewById(R.id.total_videos);
                    TextView totalSize = v.findViewById(R.id.size);
                    btnOk = v.findViewById(R.id.btn_ok);


                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int position = selectedItemPositions.get(i);
                        folderName.setText(folders.get(position).getName());
                        folderPath.setText(folders.get(position).getPath());
                        // Locale.US makes sure the count is written with ASCII digits.
                        totalVideos.setText(String.format(Locale.US, "%d", folders.get(position).getTotalVideos()));
                        totalSize.setText(TheUtility.humanReadableByteCount(folders.get(position).getTotalSize(), false));
                    }

                } else {

                    v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder, null);

                    TextView totalSize = v.findViewById(R.id.video_size);
                    btnOk = v.findViewById(R.id.btn_ok);
                    TextView totalSelected = v.findViewById(R.id.total_selected);
                    totalSelected.setText("" + foldersAdapter.getSelectedItemCount());

                    long totalSizeValue = 0;
                    // Adds up the sizes of all selected folders, e.g. 1000 and 2500 bytes give
                    // 3500, which is then formatted once.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int position = selectedItemPositions.get(i);
                        totalSizeValue = totalSizeValue + folders.get(position).getTotalSize();
                    }
                    totalSize.setText(TheUtility.humanReadableByteCount(totalSizeValue, false));
                }


                detailsDialog = new Dialog(getActivity());
                detailsDialog.setContentView(v);
                detailsDialog.show();

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailsDialog.dismiss();
                    }
                });

                break;

        }
        // The details case breaks to here and returns false, while delete returns true at its own
        // return.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field lets the next long press start a fresh action mode.
        actionMode = null;
        foldersAdapter.clearSelections();
    }



    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Turns a confirmed single tap into the same onClick path as a direct click, passing
            // the row under the finger or null.
            try {
                onClick(rvFolders.findChildViewUnder(e.getX(), e.getY()));
            } catch (Exception e1) {
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Vibrator mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // VibrationEffect exists only from API 26 (O); older devices use the deprecated
            // duration overload. Both vibrate for 70 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mVibrator.vibrate(VibrationEffect.createOneShot(70, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                mVibrator.vibrate(70);
            }
            View view = rvFolders.findChildViewUnder(e.getX(), e.getY());
            // A long press starts selection only when no action mode is active and the press is on
            // a row. Later long presses in selection mode just vibrate.
            if (actionMode == null && view != null) {
                actionMode = getActivity().startActionMode(FoldersFragment.this);
                myToggleSelection(rvFolders.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }

    }



    @Override
    public void onRefresh() {

        // This clears the shared list before MainActivity.folders is given a new list, so the
        // adapter's list object stays the same and is refilled below.
        folders.clear();

        isrefreshfragment = true ;

        VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(getActivity());
        // Both fetches run on the main thread before the background task starts.
        MainActivity.videos = videosAndFoldersUtility.fetchAllVideos();
        MainActivity.folders = videosAndFoldersUtility.fetchAllFolders();
        List<String> deleteVideoPathList = new ArrayList<>();
        // An empty path list deletes nothing, but the task's onPostExecute still reloads
        // MainActivity's lists and stops the spinner.
        new AsyncDeleteFolders().execute(deleteVideoPathList);
        // execute() has already run onPreExecute on this thread, so this call turns the spinner
        // back on until onPostExecute turns it off.
        swipeRefreshLayout.setRefreshing(true);
        folders.addAll(MainActivity.folders);
        foldersAdapter.notifyDataSetChanged();
        // The sort runs after notifyDataSetChanged, so the sorted order shows once the list
        // rebinds.
        Collections.sort(folders, new FolderNameComparator());
    }

    class FolderNameComparator implements java.util.Comparator<Folder> {
        public int compare(Folder a, Folder b) {
            // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zoo" sorts
            // before "apps".
            return a.getName().compareTo(b.getName());
        }
    }

    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {
        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(false);
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... params) {
            // Only the first list argument is used, and it is read on the background thread.
            new VideosAndFoldersUtility(getActivity()).deleteFolders(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Exceptions here are discarded, so a failed reload leaves the spinner state
            // unchanged.
            try {
                ((MainActivity) getActivity()).loadVideosAndFoldersList(true);
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception ignored) {
            }
        }
    }



}
