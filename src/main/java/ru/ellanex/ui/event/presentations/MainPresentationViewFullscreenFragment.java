/*
 * Shows one image, loaded by Glide from the URL given to getInstance, in the fragment's view.
 * MainPresentationViewActivity creates one for each slide.
 */
package ru.ellanex.ui.event.presentations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import ru.ellanex.R;

public class MainPresentationViewFullscreenFragment extends Fragment {

    private static final String URL_KEY = "URL_KEY";

    private String mUrl;

    /**
     * The URL is kept in the arguments bundle too, so a fragment the system recreates has it.
     */
    public static MainPresentationViewFullscreenFragment getInstance(String url) {
        MainPresentationViewFullscreenFragment f = new MainPresentationViewFullscreenFragment();
        f.mUrl = url;
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments from getInstance. A fragment created any other way has null
        // arguments, and this line throws.
        mUrl = getArguments().getString(URL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_presentation_view_fullscreen, container, false);

        // Glide.with(this) ties the load to this fragment's lifecycle, so the load stops when the
        // fragment stops.
        Glide.with(this)
                .load(mUrl)
                .into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
