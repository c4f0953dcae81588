/*
 * Shows the current slide of one presentation as a full-size image. A tap on the view goes to the
 * optional listener passed to getInstance.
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
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.live.prez.PrezModel;

public class MainPresentationViewFragment extends Fragment {

    private static final String PREZ_MODEL_KEY = "PREZ_MODEL_KEY";

    private PrezModel mPrezModel;
    private OnPlayPresentationFullScreenClickListener mOnPlayPresentationFullScreenClickListener;

    /**
     * The model is kept in the arguments too, so a fragment recreated by the system has it. The
     * listener is a plain field, so such a fragment has none.
     */
    public static MainPresentationViewFragment getInstance(PrezModel prezModel, OnPlayPresentationFullScreenClickListener onPlayPresentationFullScreenClickListener) {
        MainPresentationViewFragment fragment = new MainPresentationViewFragment();
        fragment.mPrezModel = prezModel;
        fragment.mOnPlayPresentationFullScreenClickListener = onPlayPresentationFullScreenClickListener;
        Bundle args = new Bundle();
        args.putSerializable(PREZ_MODEL_KEY, prezModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrezModel = (PrezModel) getArguments().getSerializable(PREZ_MODEL_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_presentation_view, container, false);

        // Uses the slide the model holds now. A model at slide 4 shows slide 4 from its full-size
        // path.
        final String presentationImageUrl = ApiClient.getPresentationImageUrl(mPrezModel.getImgPathModel().getFull(), mPrezModel.getSlide());

        Glide.with(this).load(presentationImageUrl).into(((ImageView) view.findViewById(R.id.image)));

        // The whole view is the tap target. With no listener set, a tap does nothing.
        view.setOnClickListener(v -> {
            if (mOnPlayPresentationFullScreenClickListener != null) {
                mOnPlayPresentationFullScreenClickListener.onPlayPresentationFullscreen(mPrezModel);
            }
        });
        return view;
    }
}
