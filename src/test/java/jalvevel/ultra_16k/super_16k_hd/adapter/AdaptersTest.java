/*
 * Checks the two list adapters without a RecyclerView. Rows are made and bound by hand, and their
 * views are read for selection state, the new badge and the formatted size.
 */
package jalvevel.ultra_16k.super_16k_hd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jalvevel.ultra_16k.super_16k_hd.R;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Folder;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a Folder whose path is /storage/ followed by its name.
     */
    private static Folder folder(String name, boolean newFolder) {
        return new Folder("/storage/" + name, name, 1, 100, newFolder);
    }

    /**
     * Creates a holder with a throwaway FrameLayout parent and view type 0, binds it to one
     * position and returns its view, so each call gives a freshly bound row.
     */
    private static <VH extends RecyclerView.ViewHolder> View row(RecyclerView.Adapter<VH> adapter, Context context, int position) {
        VH holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void selectionTogglesAndListsPositionsInAscendingOrder() {
        FoldersAdapter adapter = new FoldersAdapter(context, new ArrayList<>(Arrays.asList(
                folder("A", true), folder("B", false), folder("C", false), folder("D", false))));
        // Toggling 3, 0, 2 and 2 cancels out the two toggles of 2. The selected list comes back
        // ascending as [0, 3], whatever the order of the toggles.
        adapter.toggleSelection(3);
        adapter.toggleSelection(0);
        adapter.toggleSelection(2);
        adapter.toggleSelection(2);
        assertEquals(2, adapter.getSelectedItemCount());
        assertEquals(Arrays.asList(0, 3), adapter.getSelectedItems());
        // A bound row is activated exactly when its position is selected.
        assertTrue(row(adapter, context, 3).isActivated());
        assertFalse(row(adapter, context, 2).isActivated());

        adapter.clearSelections();
        assertEquals(0, adapter.getSelectedItemCount());
        assertFalse(row(adapter, context, 3).isActivated());
    }

    @Test
    public void rowsShowTheirItemAndRemoveItemChangesTheGivenList() {
        List<Folder> folders = new ArrayList<>(Arrays.asList(folder("A", true), folder("B", false)));
        FoldersAdapter folderAdapter = new FoldersAdapter(context, folders);
        assertEquals(View.VISIBLE, row(folderAdapter, context, 0).findViewById(R.id.txt_new).getVisibility());
        assertEquals(View.GONE, row(folderAdapter, context, 1).findViewById(R.id.txt_new).getVisibility());
        // removeItem changes the list handed to the constructor, so the caller's list loses A too.
        folderAdapter.removeItem(0);
        assertEquals("B", folders.get(0).getName());
        assertEquals(1, folderAdapter.getItemCount());

        List<Video> videos = new ArrayList<>(Arrays.asList(
                new Video(1, "/storage/a.mp4", "a", "a.mp4", "", "video/mp4", "", "0:07", 2048)));
        View videoRow = row(new VideosAdapter(context, videos), context, 0);
        assertEquals(R.id.video_item, videoRow.getId());
        // 2048 bytes show as 2.0 KiB, in binary units.
        assertEquals("2.0 KiB", ((android.widget.TextView) videoRow.findViewById(R.id.txt_size)).getText().toString());
    }
}
