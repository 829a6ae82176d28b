/*
 * Holds the items and the set of selected positions for the folder and video adapters. Selection
 * is keyed by position. toggleSelection and clearSelections notify the list so rows rebind, and
 * each subclass's onBindViewHolder calls bindSelection to paint them.
 */
package jalvevel.ultra_16k.super_16k_hd.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jalvevel.ultra_16k.super_16k_hd.R;

/**
 * The selection both list adapters share. It shows the very list it is given, so removeItem
 * changes the caller's list too.
 */
public abstract class SelectableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    protected final List<T> items;
    /**
     * Holds only true entries, because deselecting deletes the key; size() is therefore the number
     * of selected rows.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    SelectableAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Marks the row as selected, or not.
     */
    void bindSelection(View row, int position) {
        // get returns false for a position that was never selected.
        boolean selected = selectedItems.get(position);
        row.setActivated(selected);
        // 0 is a fully transparent color, which clears the highlight.
        row.setBackgroundColor(selected ? ContextCompat.getColor(context, R.color.row_selected) : 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void toggleSelection(int position) {
        if (selectedItems.get(position)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        // Rebinds just that row, so its highlight follows the new state.
        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * In ascending order, as the screens' delete loops expect.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            positions.add(selectedItems.keyAt(i));
        }
        return positions;
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Every row rebinds, since any of them may have been highlighted.
        notifyDataSetChanged();
    }
}
