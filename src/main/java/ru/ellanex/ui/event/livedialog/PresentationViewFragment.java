/*
 * Shows one presentation page as an image loaded from a URL. getInstance puts the URL in the
 * arguments and onCreate reads it back, so a recreated page loads the same image.
 */
package ru.ellanex.ui.event.livedialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import ru.ellanex.R;

public class PresentationViewFragment extends Fragment {

    private static final String URL_KEY = "URL_KEY";

    private String mUrl;

    public static PresentationViewFragment getInstance(String url) {
        PresentationViewFragment f = new PresentationViewFragment();
        f.mUrl = url;
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString(URL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_presentation_view, container, false);

        // Glide.with(this) ties the load to this fragment's lifecycle, so a pending load stops
        // when the fragment is destroyed.
        Glide.with(this).load(mUrl).into((ImageView) rootView.findViewById(R.id.image));

        return rootView;
    }
}
