/*
 * Plays one live item's video in a VideoView with the platform media controls. getInstance stores
 * the item in the fragment arguments, and onCreate reads it back. onViewCreated finds the
 * VideoView and attaches a MediaController to it. Playback waits for a caller: playVideo sets the
 * URI and starts, stopVideo stops it, and both need the view to exist already. When a video ends,
 * the completion listener is told; it comes from getInstance or, if none was passed, from the
 * attaching context.
 */
package ru.ellanex.ui.event.videos;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.live.base.LiveItemModel;

public class VideoViewFragment extends Fragment {
    private static final String LIVE_ITEM_MODEL_KEY = "LIVE_ITEM_MODEL_KEY";
    private LiveItemModel mLiveItemModel;
    private VideoView mVideoView;
    private OnVideoCompletionListener mOnVideoCompletionListener;

    public static Fragment getInstance(LiveItemModel liveItemModel, OnVideoCompletionListener onVideoCompletionListener) {
        VideoViewFragment fragment = new VideoViewFragment();
        // The model is kept in the arguments too, and the listener falls back to the activity, so
        // a fragment recreated by the system has both.
        fragment.mLiveItemModel = liveItemModel;
        fragment.mOnVideoCompletionListener = onVideoCompletionListener;
        Bundle args = new Bundle();
        args.putSerializable(LIVE_ITEM_MODEL_KEY, liveItemModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only fills in the listener when none was passed, so a listener given to getInstance
        // takes priority over the host.
        if (mOnVideoCompletionListener == null && context instanceof OnVideoCompletionListener) {
            mOnVideoCompletionListener = (OnVideoCompletionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the field set in getInstance with the value stored in the arguments, which is
        // the one a recreated fragment still has.
        mLiveItemModel = (LiveItemModel) getArguments().getSerializable(LIVE_ITEM_MODEL_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVideoView = view.findViewById(R.id.video_view);

        MediaController mediaController = new MediaController(getContext());
        // Anchoring to the video view places the controller's bar over the video.
        mediaController.setAnchorView(mVideoView);

        mVideoView.setMediaController(mediaController);
    }

    public void playVideo() {
        // ApiClient turns the item's video source into the full URL that the VideoView streams
        // from.
        mVideoView.setVideoURI(Uri.parse(ApiClient.getVideoUrl(mLiveItemModel.getVideoSrc())));
        mVideoView.start();

        // The completion listener fires when playback reaches the end, and it is what moves the
        // host on to the next video.
        mVideoView.setOnCompletionListener(mediaPlayer -> {
            if (mOnVideoCompletionListener != null) {
                mOnVideoCompletionListener.onVideoCompleted();
            }
        });
    }

    public void stopVideo() {
        // stopPlayback is only called while playing, so stopping a paused or idle video does
        // nothing.
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
    }

    interface OnVideoCompletionListener {
        void onVideoCompleted();
    }
}
