/*
 * Shows each Video as an item_video row with its name, its duration string (already formatted by
 * the media-store query) and its size in binary units. Selection highlighting comes from
 * SelectableAdapter.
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
import jalvevel.ultra_16k.super_16k_hd.gettersetter.Video;

public class VideosAdapter extends SelectableAdapter<Video, VideosAdapter.ViewHolder> {

    public VideosAdapter(Context context, List<Video> videos) {
        super(context, videos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Video video = items.get(position);
        holder.name.setText(video.getName());
        holder.duration.setText(video.getDuration());
        // Units of 1024: 1536 bytes shows as "1.5 KiB", and anything under 1024 stays in bytes,
        // such as "900 B".
        holder.size.setText(video.getSizeReadable());
        // Called on every bind, so a recycled row shows this position's selection, not the
        // previous one's.
        bindSelection(holder.itemView, position);
    }

    /**
     * Caches the three text views once per row view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView duration;
        final TextView size;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_name);
            duration = itemView.findViewById(R.id.txt_duration);
            size = itemView.findViewById(R.id.txt_size);
        }
    }
}
