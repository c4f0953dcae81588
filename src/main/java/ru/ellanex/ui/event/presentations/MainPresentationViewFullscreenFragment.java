package ru.ellanex.ui.event.presentations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import ru.ellanex.R;

/**
 * Shows one slide image, given by URL, filling the page.
 */
public class MainPresentationViewFullscreenFragment extends Fragment {

    private String mUrl;

    /**
     * The URL is held only in a field, not in the arguments bundle.
     */
    public static MainPresentationViewFullscreenFragment getInstance(String url) {
        MainPresentationViewFullscreenFragment f = new MainPresentationViewFullscreenFragment();
        f.mUrl = url;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_presentation_view_fullscreen, container, false);

        Glide.with(this)
                .load(mUrl)
                .into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
