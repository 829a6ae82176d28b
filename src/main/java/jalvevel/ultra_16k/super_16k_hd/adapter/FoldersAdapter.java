/*
 * Shows each Folder as an item_folder row with its name, video count and new mark. Selection
 * highlighting is left to SelectableAdapter's bindSelection.
 */
package jalvevel.ultra_16k.super_16k_hd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jalvevel.ultra_16k.super_16k_hd.R;
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Folder;

public class FoldersAdapter extends SelectableAdapter<Folder, FoldersAdapter.ViewHolder> {

    public FoldersAdapter(Context context, List<Folder> folders) {
        super(context, folders);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Folder folder = items.get(position);
        holder.name.setText(folder.getName());
        // R.string.video_count formats the count into text such as "Videos: 2".
        holder.count.setText(context.getString(R.string.video_count, folder.getTotalVideos()));
        // GONE rather than INVISIBLE, so a folder without the mark takes no room for it.
        holder.newMark.setVisibility(folder.isNewFolder() ? View.VISIBLE : View.GONE);
        // Runs on every bind, so a reused row view drops the highlight of the position it showed
        // before.
        bindSelection(holder.itemView, position);
    }

    /**
     * Looks up the three text views once per row view, so binding doesn't search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;
        final TextView newMark;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_name);
            count = itemView.findViewById(R.id.txt_count);
            newMark = itemView.findViewById(R.id.txt_new);
        }
    }
}
