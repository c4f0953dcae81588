/*
 * Binds one guest row of an event's guest list: the constructor looks up the row's views once and
 * applies the event's branding labels, and render() fills them for one GuestModel each time the
 * row is bound. render() picks the name, company, services and interests text, colors the name
 * background by the guest's state and the event branding, then lays a per-guest highlight color
 * over it, loads the avatar, and last sets up the admin buttons through initAdminUserOptions.
 * Branding and the current user are read from the shared AppStorage singleton's event details, so
 * these must be loaded before any row is built or bound. Ban and kick taps are passed to the
 * listener the adapter hands in.
 */
package ru.ellanex.ui.event.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.model.eventdetails.guest.GuestModel;
import ru.ellanex.core.AppStorage;

public class GuestViewHolder extends RecyclerView.ViewHolder {
    /**
     * Left package-private because the adapter reads it to attach the whole-row click listener.
     */
    View mRootView;

    private TextView mHelpful;
    private TextView mLooking;
    private TextView mPersonCompany;
    private TextView mPersonName;
    private CircularImageView mPersonImage;
    private View mPersonBgLayout;
    private Button mBanUserButton;
    private Button mKickUserButton;

    private Context mContext;
    /**
     * Captured once at construction, so a listener set on the adapter after this holder exists
     * does not reach it.
     */
    private GuestsRecyclerAdapter.OnAdminActionsClickListener mOnAdminActionsClickListener;


    /**
     * Shown and hidden together with mPersonCompany, so no separator is drawn after a name with no
     * company.
     */
    private TextView mNameCompanySeparator;

    public GuestViewHolder(View rootView, GuestsRecyclerAdapter.OnAdminActionsClickListener onAdminActionsClickListener) {
        super(rootView);
        mContext = rootView.getContext();
        this.mRootView = rootView;
        mHelpful = rootView.findViewById(R.id.helpfulTextView);
        mLooking = rootView.findViewById(R.id.lookingTextView);
        mPersonImage = rootView.findViewById(R.id.personImageView);
        mPersonName = rootView.findViewById(R.id.personNameTextView);

        mPersonCompany = rootView.findViewById(R.id.personCompanyTextView);
        mNameCompanySeparator = rootView.findViewById(R.id.name_company_separator);
        mPersonBgLayout = rootView.findViewById(R.id.personBgLayout);
        // These two labels stay local because their text is set only here, once per holder, from
        // the event branding.
        TextView usefulPlaceHolder = rootView.findViewById(R.id.usefulPlaceHolder);
        TextView lookingPlaceHolder = rootView.findViewById(R.id.lookingPlaceHolder);
        mBanUserButton = rootView.findViewById(R.id.ban);
        mKickUserButton = rootView.findViewById(R.id.kick_user_button);
        CardView personCardView = rootView.findViewById(R.id.person_card_view);
        RelativeLayout containerProfile = rootView.findViewById(R.id.containerProfile);
        // Only the branding object may be absent here; when it is, or when a branded label is
        // empty, the label keeps the text from the layout.
        if (AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel() != null) {
            String tabGuestUseful = AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel().getUseful();
            String tabGuestSearching = AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel().getSearching();
            if (!TextUtils.isEmpty(tabGuestUseful))
                usefulPlaceHolder.setText(tabGuestUseful);
            if (!TextUtils.isEmpty(tabGuestSearching))
                lookingPlaceHolder.setText(tabGuestSearching);
        }

        this.mOnAdminActionsClickListener = onAdminActionsClickListener;
        // bringToFront moves containerProfile to the end of its parent's child order so it draws
        // above its siblings; the layout and redraw requests on the card then make the new order
        // show.
        containerProfile.bringToFront();
        personCardView.requestLayout();
        personCardView.invalidate();

    }

    /**
     * Each branch below sets the text, visibility and colors of every view it touches, because
     * holders are recycled and a row would otherwise keep values from the guest it showed before.
     */
    public void render(GuestModel personModel, boolean showAdminActions) {
        // With details present, name and company come from them; without, the name comes from the
        // model itself and both free-text fields fall back to the default strings.
        if (personModel.getGuestDetailsModel() != null) {
            if (!TextUtils.isEmpty(personModel.getGuestDetailsModel().getCompany())) {
                mNameCompanySeparator.setVisibility(View.VISIBLE);
                mPersonCompany.setVisibility(View.VISIBLE);
                mPersonCompany.setText(personModel.getGuestDetailsModel().getCompany());
            } else {
                mNameCompanySeparator.setVisibility(View.GONE);
                mPersonCompany.setVisibility(View.GONE);
            }

            mPersonName.setText(personModel.getGuestDetailsModel().getName());
            if (!TextUtils.isEmpty(personModel.getGuestDetailsModel().getServices())) {
                mHelpful.setText(personModel.getGuestDetailsModel().getServices());
            } else {
                mHelpful.setText(mContext.getString(R.string.services_default));
            }
            if (!TextUtils.isEmpty(personModel.getGuestDetailsModel().getInterests())) {
                mLooking.setText(personModel.getGuestDetailsModel().getInterests());
            } else {
                mLooking.setText(mContext.getString(R.string.interest_default));
            }
        } else {
            mNameCompanySeparator.setVisibility(View.GONE);
            mPersonCompany.setVisibility(View.GONE);
            mPersonName.setText(personModel.getName());
            mHelpful.setText(mContext.getString(R.string.services_default));
            mLooking.setText(mContext.getString(R.string.interest_default));
        }

        // Active or online guests get the branded colors, or the defaults if branding gives none;
        // anyone else gets the inactive background and text colors.
        if (personModel.isActive() || personModel.isOnline()) {
            String bgColor = null;
            String textColor = null;
            if (AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel() != null) {
                bgColor = AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel().getBackgroundColor();
                textColor = AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getBrandingEventModel().getColor();
            }
            // bgColor stays null when there is no branding, so that case also takes the default
            // tint here.
            if (TextUtils.isEmpty(bgColor)) {
                mPersonBgLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_molekula_name_company_bg));
                // mutate() gives this drawable its own state, so the MULTIPLY color filter tints
                // only this row and not other drawables loaded from the same resource; MULTIPLY
                // scales each channel of the drawable by the given color.
                mPersonBgLayout.getBackground().mutate().setColorFilter(ContextCompat.getColor(mContext, R.color.item_bg_guest_tab), PorterDuff.Mode.MULTIPLY);
            } else {
                mPersonBgLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_molekula_name_company_bg));
                // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
                // on anything else; such a color falls back to the default, as does a missing one.
                try {
                    mPersonBgLayout.getBackground().mutate().setColorFilter(Color.parseColor(bgColor), PorterDuff.Mode.MULTIPLY);
                } catch (IllegalArgumentException ex) {
                    mPersonBgLayout.getBackground().mutate().setColorFilter(ContextCompat.getColor(mContext, R.color.item_bg_guest_tab), PorterDuff.Mode.MULTIPLY);
                }
            }
            // The name and the company always get the same text color, since both parse the same
            // string and so succeed or fail together.
            if (TextUtils.isEmpty(textColor)) {
                mPersonName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                mPersonCompany.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                try {
                    mPersonName.setTextColor(Color.parseColor(textColor));
                    mPersonCompany.setTextColor(Color.parseColor(textColor));
                } catch (IllegalArgumentException ex) {
                    mPersonName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    mPersonCompany.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }
        } else {
            mPersonBgLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_molekula_name_company_bg));
            mPersonBgLayout.getBackground().mutate().setColorFilter(ContextCompat.getColor(mContext, R.color.colorListItemPersonBgInactive), PorterDuff.Mode.MULTIPLY);
            mPersonName.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextInactive));
            mPersonCompany.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextInactive));
        }


        // A highlight color overrides the background chosen above, whatever the guest's state; any
        // exception while applying it is printed, reported to Crashlytics, and binding goes on.
        try {
            if (personModel.getHilightObj() != null && !TextUtils.isEmpty(personModel.getHilightObj().getColor())) {

                mPersonBgLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_molekula_name_company_bg));
                mPersonBgLayout.getBackground().mutate().setColorFilter(Color.parseColor(personModel.getHilightObj().getColor()), PorterDuff.Mode.MULTIPLY);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);

        }

        // Try the cached avatar first, fall back to loading it from the network
        Picasso.with(mContext).load(ApiClient.getLogoUrl(personModel.getAvatar()))
                .networkPolicy(NetworkPolicy.OFFLINE)
                .placeholder(R.drawable.user)
                .into(mPersonImage, new Callback() {
                    // Nothing more is needed once the image loads from the cache.
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // The retry leaves out the offline-only policy, so Picasso may now fetch
                        // the avatar over the network; it has no callback, so a second failure
                        // leaves the placeholder.
                        Picasso.with(mContext).load(ApiClient.getLogoUrl(personModel.getAvatar()))
                                .placeholder(R.drawable.user)
                                .into(mPersonImage);
                    }
                });
        // Runs last, after all display state is set; the visibility it gives the buttons depends
        // on who is viewing, not on the guest's activity.
        initAdminUserOptions(personModel, showAdminActions);
    }


    /**
     * Example: an admin viewing another guest with showAdminActions true sees ban and kick; an
     * organizer who is not an admin sees only kick, with ban INVISIBLE so it still keeps its
     * space; on the user's own row, or with showAdminActions false, both are hidden.
     */
    private void initAdminUserOptions(GuestModel guestModel, boolean showAdminActions) {
        if (AppStorage.getInstance().getEventDetailsModel().getUserModel().isAdmin()
                && !guestModel.getId().equals(AppStorage.getInstance().getEventDetailsModel().getUserModel().getId())
                && showAdminActions) {
            mBanUserButton.setVisibility(View.VISIBLE);
            mKickUserButton.setVisibility(View.VISIBLE);

            // The lambdas capture the guest bound now, so a tap reports that guest; binding this
            // holder again replaces the listeners.
            mBanUserButton.setOnClickListener(v -> mOnAdminActionsClickListener.onBanUserClicked(guestModel));
            mKickUserButton.setOnClickListener(v -> mOnAdminActionsClickListener.onKickUserClicked(guestModel));
        } else if (AppStorage.getInstance().getEventDetailsModel().getUserModel().isOrg()
                && !guestModel.getId().equals(AppStorage.getInstance().getEventDetailsModel().getUserModel().getId())
                && showAdminActions) {
            mBanUserButton.setVisibility(View.INVISIBLE);
            mKickUserButton.setVisibility(View.VISIBLE);

            mKickUserButton.setOnClickListener(v -> mOnAdminActionsClickListener.onKickUserClicked(guestModel));
        } else {
            mBanUserButton.setVisibility(View.INVISIBLE);
            mKickUserButton.setVisibility(View.INVISIBLE);
        }
    }
}
