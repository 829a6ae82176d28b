/*
 * Plays one video of a list handed over in the intent, and lets the media controller step through
 * the rest. onCreate reads the list and the starting index, wires the controller's next and
 * previous buttons to play with index plus or minus one, and starts the first video. play is the
 * only place index changes, so the buttons step from the video now shown.
 */
package jalvevel.ultra_16k.super_16k_hd;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import jalvevel.ultra_16k.super_16k_hd.gettersetter.Video;

/**
 * Plays video_index of video_list, both from the "video_info" bundle; the controller's previous
 * and next buttons move along the list.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private VideoView videoView;
    private TextView txtName;
    /**
     * Starts empty, so without the bundle play finds no position in range and nothing plays.
     */
    private List<Video> videos = new ArrayList<>();
    private int index;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.video_view);
        txtName = findViewById(R.id.video_name);

        Bundle videoInfo = getIntent().getBundleExtra("video_info");
        if (videoInfo != null && videoInfo.getSerializable("video_list") != null) {
            videos = (List<Video>) videoInfo.getSerializable("video_list");
            index = videoInfo.getInt("video_index");
        }

        MediaController mediaController = new MediaController(this);
        // The first listener is the controller's next button and the second is its previous
        // button.
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(index + 1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(index - 1);
            }
        });
        videoView.setMediaController(mediaController);
        play(index);
    }

    /**
     * Nothing happens before the first video or after the last.
     */
    private void play(int position) {
        // Also covers an empty list, where size is 0 and every position is out of range.
        if (position < 0 || position >= videos.size()) {
            return;
        }
        index = position;
        txtName.setText(videos.get(index).getName());
        videoView.setVideoPath(videos.get(index).getData());
        videoView.start();
    }
}
