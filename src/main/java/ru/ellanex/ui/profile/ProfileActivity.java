/*
 * Lets the current user edit their own event profile: name, company, services, interests, avatar
 * and a list of uploaded card images. onCreate takes the first guest entry and the user model from
 * AppStorage, fills the profile model's uid and event, then builds the toolbar, the list with its
 * header and footer, and the branding texts. Tapping a header text opens a dialog that writes the
 * edit into the shared models, posts them through sendData and redraws the header with initPerson.
 * Tapping the profile area or the footer starts the CropImage pick-and-crop flow, and
 * mIsAvatarLoad, set before picking, decides in onActivityResult whether the cropped file is
 * uploaded as the avatar or as a card.
 */
package ru.ellanex.ui.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nex3z.flowlayout.FlowLayout;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import ru.ellanex.R;
import ru.ellanex.api.ApiClient;
import ru.ellanex.api.ProgressRequestBody;
import ru.ellanex.api.model.eventdetails.eventinner.ServiceTags;
import ru.ellanex.api.model.eventdetails.guest.GuestModel;
import ru.ellanex.api.model.eventdetails.user.UserModel;
import ru.ellanex.api.model.profile.ProfileModel;
import ru.ellanex.api.services.ProfileApiService;
import ru.ellanex.api.websocket.EventUpdateGuests;
import ru.ellanex.api.websocket.EventUpdateHashTag;
import ru.ellanex.core.AppStorage;
import ru.ellanex.core.BaseActivity;
import ru.ellanex.helper.DeviceUtils;
import ru.ellanex.helper.file.FileUtils;

public class ProfileActivity extends BaseActivity implements View.OnClickListener, ProgressRequestBody.UploadCallbacks {

    private final static String TAG = "ProfileActivity";
    /**
     * Header avatar view, loaded by initPerson and reloaded after a successful avatar upload.
     */
    private CircularImageView mPersonImage;
    /**
     * Inflated in initListView; initPerson and initBranding look up their views through it, so it
     * must exist before either runs.
     */
    private View mHeaderView;
    private ImagesAdapter mImagesAdapter;
    /**
     * Holds the picked image while the storage permission request with code 201 is pending, so
     * onRequestPermissionsResult can resume cropping with it.
     */
    private Uri mCropImageUri;
    /**
     * Upload progress bar inside the toolbar layout, driven by onProgressUpdate, onError and the
     * upload callbacks.
     */
    private ProgressBar mProgressBar;
    private UserModel mUserModel;
    private GuestModel mGuestModel;
    /**
     * Created once per activity; uid and event are set in onCreate, and sendData overwrites the
     * remaining fields before each post.
     */
    private ProfileModel mProfileModel = new ProfileModel();
    /**
     * Set by the tap that starts image selection: true from the profile area, false from the
     * footer. onActivityResult reads it later to choose the avatar or card upload.
     */
    private boolean mIsAvatarLoad;
    /**
     * Avatar URL from the latest successful avatar upload, returned to the caller in
     * onBackPressed.
     */
    private String mNewAvatarUrl;
    /**
     * Becomes true only after an avatar upload succeeds; decides whether onBackPressed sets a
     * result.
     */
    private boolean mAvatarWasChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Subscribes onUpdateGuests and onUpdateHashTag; the registration is removed in onDestroy.
        EventBus.getDefault().register(this);
        // The first guest entry is treated as the current user's own; List.get throws if the
        // stored guest list is empty.
        mGuestModel = AppStorage.getInstance().getEventDetailsModel().getGuestModelList().get(0);
        mUserModel = AppStorage.getInstance().getEventDetailsModel().getUserModel();
        mProfileModel.setUid(mUserModel.getId());
        mProfileModel.setEvent(mUserModel.getUserDetailsModel().getEvent());
        // The order matters: initListView inflates mHeaderView, which initBranding then reads, so
        // swapping them would dereference a null header.
        initToolbar();
        initListView();
        initBranding();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the two placeholder captions with the event's branding texts only when branding
     * exists and the text is non-empty; otherwise the layout's own text stays.
     */
    private void initBranding() {
        TextView usefulPlaceHolder;
        TextView lookingPlaceHolder;
        usefulPlaceHolder = mHeaderView.findViewById(R.id.usefulPlaceHolder);
        lookingPlaceHolder = mHeaderView.findViewById(R.id.lookingPlaceHolder);
        if (AppStorage.getInstance().
                getEventDetailsModel().getEventInnerModel().getBrandingEventModel() != null) {
            String usefulBranding = AppStorage.getInstance().
                    getEventDetailsModel().getEventInnerModel().getBrandingEventModel().getUseful();
            String lookingBranding = AppStorage.getInstance().
                    getEventDetailsModel().getEventInnerModel().getBrandingEventModel().getSearching();
            if (!TextUtils.isEmpty(usefulBranding))
                usefulPlaceHolder.setText(usefulBranding);
            if (!TextUtils.isEmpty(lookingBranding))
                lookingPlaceHolder.setText(lookingBranding);

        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Both branches finish the activity, but only an avatar change sets result code 10 with
        // the new URL, so otherwise the caller gets the default result with no data.
        if (mAvatarWasChanged) {
            Intent data = new Intent();
            data.putExtra("new_avatar_url", mNewAvatarUrl);
            setResult(10, data);
            finish();
        } else finish();
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is non-null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.profile_title);

        mProgressBar = toolbar.findViewById(R.id.progress);
    }

    /**
     * Rebuilds the whole header from mGuestModel and the branding data. It is called at startup,
     * after every dialog edit and on websocket updates, so each step sets the view state outright
     * rather than relying on what an earlier call left; the click listeners are simply replaced.
     */
    private void initPerson() {
        TextView services;
        TextView interests;
        RelativeLayout personLayout;
        TextView personName;
        TextView personCompany;
        TextView separator;
        CardView cardView;
        services = mHeaderView.findViewById(R.id.helpfulTextView);
        interests = mHeaderView.findViewById(R.id.lookingTextView);
        personLayout = mHeaderView.findViewById(R.id.containerProfile);
        personLayout.setClickable(true);
        mPersonImage = mHeaderView.findViewById(R.id.personImageView);
        mHeaderView.findViewById(R.id.edit_avatar).setVisibility(View.VISIBLE);
        personName = mHeaderView.findViewById(R.id.personNameTextView);
        personCompany = mHeaderView.findViewById(R.id.personCompanyTextView);
        separator = mHeaderView.findViewById(R.id.name_company_separator);
        View personNameBGLayout = mHeaderView.findViewById(R.id.personBgLayout);
        cardView = mHeaderView.findViewById(R.id.person_card_view);
        // The kick and ban controls belong to the shared person layout and are hidden here because
        // the user is viewing their own profile.
        mHeaderView.findViewById(R.id.kick_user_button).setVisibility(View.INVISIBLE);
        personLayout.bringToFront();
        cardView.requestLayout();
        cardView.invalidate();
        mHeaderView.findViewById(R.id.ban).setVisibility(View.INVISIBLE);


        services.setOnClickListener(this);
        interests.setOnClickListener(this);
        personName.setOnClickListener(this);

        // With no company the separator is hidden together with the company text, so the name
        // stands alone.
        if (!TextUtils.isEmpty(mGuestModel.getGuestDetailsModel().getCompany())) {
            separator.setVisibility(View.VISIBLE);
            personCompany.setVisibility(View.VISIBLE);
            personCompany.setText(mGuestModel.getGuestDetailsModel().getCompany());
        } else {
            separator.setVisibility(View.GONE);
            personCompany.setVisibility(View.GONE);
        }
        personName.setText(mGuestModel.getGuestDetailsModel().getName());
        // Empty services or interests fall back to default string resources, so the tappable
        // fields never show up blank.
        if (!TextUtils.isEmpty(mGuestModel.getGuestDetailsModel().getServices())) {
            services.setText(mGuestModel.getGuestDetailsModel().getServices());
        } else {
            services.setText(R.string.services_default);
        }

        if (!TextUtils.isEmpty(mGuestModel.getGuestDetailsModel().getInterests())) {
            interests.setText(mGuestModel.getGuestDetailsModel().getInterests());
        } else {
            interests.setText(R.string.interest_default);
        }

        String brandingBackgroundColor = null;
        String brandingColor = null;

        if (AppStorage.getInstance().
                getEventDetailsModel().getEventInnerModel().getBrandingEventModel() != null) {
            brandingBackgroundColor = AppStorage.getInstance().
                    getEventDetailsModel().getEventInnerModel().getBrandingEventModel().getBackgroundColor();
            brandingColor = AppStorage.getInstance().
                    getEventDetailsModel().getEventInnerModel().getBrandingEventModel().getColor();

        }


        // The same name-and-company drawable is tinted with MULTIPLY: the default guest-tab colour
        // without branding, else the branding colour. mutate() keeps the tint from spreading to
        // other users of the shared drawable state.
        if (TextUtils.isEmpty(brandingBackgroundColor)) {
            personNameBGLayout.setBackground(ContextCompat.getDrawable(this,
                    R.drawable.ic_molekula_name_company_bg));
            personNameBGLayout.getBackground().mutate().setColorFilter(ContextCompat.getColor(this,
                    R.color.item_bg_guest_tab), PorterDuff.Mode.MULTIPLY);
        } else {
            personNameBGLayout.setBackground(ContextCompat.getDrawable(this,
                    R.drawable.ic_molekula_name_company_bg));
            personNameBGLayout.getBackground().mutate().
                    setColorFilter(Color.parseColor(brandingBackgroundColor), PorterDuff.Mode.MULTIPLY);
        }

        // Name and company text use the branding colour when given, otherwise white.
        if (TextUtils.isEmpty(brandingColor)) {
            personName.setTextColor(ContextCompat.getColor(this, R.color.white));
            personCompany.setTextColor(ContextCompat.getColor(this, R.color.white));

        } else {

            personName.setTextColor(Color.parseColor(brandingColor));
            personCompany.setTextColor(Color.parseColor(brandingColor));
        }

        final GuestModel guestModel = AppStorage.getInstance().getEventDetailsModel().getGuestModelList().get(0);

        // A guest highlight colour, when present, is applied after the branding tint and so
        // overrides it. Color.parseColor throws on unparseable text; here the exception is caught
        // and sent to Crashlytics so the header still finishes building.
        try {
            if (guestModel.getHilightObj() != null
                    && !TextUtils.isEmpty(guestModel.getHilightObj().getColor())) {
                personNameBGLayout.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .ic_molekula_name_company_bg));
                personNameBGLayout
                        .getBackground()
                        .mutate()
                        .setColorFilter(Color.parseColor(mGuestModel.getHilightObj().getColor()),
                                PorterDuff.Mode.MULTIPLY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Loads the avatar through ApiClient.getLogoUrl, showing the user placeholder until the
        // image arrives; dontAnimate turns off Glide's transition.
        Glide.with(this)
                .load(ApiClient.getLogoUrl(mGuestModel.getAvatar()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.user)
                        .dontAnimate())
                .into(mPersonImage);

        // A tap anywhere on the profile container picks an image for the avatar, as opposed to the
        // footer, which picks one for a card.
        personLayout.setOnClickListener(view -> {
            mIsAvatarLoad = true;
            selectImage();
        });

    }

    /**
     * When CropImage says the camera permission must be requested explicitly, the picker is
     * started only after onRequestPermissionsResult sees the grant; otherwise it opens at once and
     * its result comes back to onActivityResult.
     */
    private void selectImage() {
        if (CropImage.isExplicitCameraPermissionRequired(this)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CropImage
                    .CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
        } else {
            CropImage.startPickImageActivity(this);
        }
    }

    /**
     * Header and footer are added before setAdapter, which older platform versions require for
     * ListView.
     */
    private void initListView() {

        ListView listView;

        listView = findViewById(R.id.profileImages);

        LayoutInflater inflater = LayoutInflater.from(this);

        View footer = inflater.inflate(R.layout.footer_add_image, null);

        // Footer clicks land in the default branch of onClick, which starts a card upload.
        footer.setOnClickListener(this);

        mHeaderView = inflater.inflate(R.layout.profile_person_info_layout, null);

        // Runs after mHeaderView is inflated and before it joins the list, so the header is fully
        // filled when first shown.
        initPerson();

        listView.addHeaderView(mHeaderView);

        listView.addFooterView(footer);

        // The adapter starts from the user's existing cards, and successful card uploads append to
        // it.
        mImagesAdapter = new ImagesAdapter(this, mUserModel.getCards());

        listView.setAdapter(mImagesAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.helpfulTextView:
            case R.id.lookingTextView: {
                showDiadlogDetails(view.getId());
                break;
            }
            case R.id.personNameTextView: {
                showPersonaNameDialog();
                break;
            }
            // Only the footer reaches this branch, since the other views registered with this
            // listener have their own cases.
            default: {
                mIsAvatarLoad = false;
                selectImage();
            }
        }
    }

    private void showPersonaNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_change_user);
        AlertDialog dialog = builder.create();
        // The dialog content from setView is inflated when the dialog is shown, so findViewById
        // returns the fields only after show().
        dialog.show();
        EditText name = dialog.findViewById(R.id.etProfileName);
        EditText company = dialog.findViewById(R.id.etProfileCompny);
        DeviceUtils.showKeyboard(this, name);
        name.setText(mGuestModel.getGuestDetailsModel().getName());
        // The cursor is placed at the end of the pre-filled text.
        name.setSelection(name.getText().length());
        company.setText(mGuestModel.getGuestDetailsModel().getCompany());
        company.setSelection(company.getText().length());

        // The new name is written to all four places that hold it and the company to both detail
        // models, so both models match; sendData then posts from the guest details and initPerson
        // redraws the header.
        dialog.findViewById(R.id.btnOk).setOnClickListener(view -> {
            mUserModel.getUserDetailsModel().setName(name.getEditableText().toString());
            mUserModel.setName(name.getEditableText().toString());
            mGuestModel.getGuestDetailsModel().setName(name.getEditableText().toString());
            mGuestModel.setName(name.getEditableText().toString());

            mUserModel.getUserDetailsModel().setCompany(company.getEditableText().toString());
            mGuestModel.getGuestDetailsModel().setCompany(company.getEditableText().toString());
            sendData();
            initPerson();
            dialog.dismiss();
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,
                R.color.colorDialogBG)));
        // The window size is set after show() so it overrides the default dialog size.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
    }

    /**
     * viewId chooses the field being edited: the services text view edits services, any other id
     * edits interests. The same id selects the dialog title and the tag set.
     */
    private void showDiadlogDetails(final int viewId) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_change_profile);
        AlertDialog dialog = builder.create();
        dialog.show();
        EditText details = dialog.findViewById(R.id.etProfileData);
        if (viewId == R.id.helpfulTextView) {
            if (!TextUtils.isEmpty(mGuestModel.getGuestDetailsModel().getServices())) {
                details.setText(mGuestModel.getGuestDetailsModel().getServices());
                details.setSelection(mGuestModel.getGuestDetailsModel().getServices().length());
            }
        } else {
            if (!TextUtils.isEmpty(mGuestModel.getGuestDetailsModel().getInterests())) {
                details.setText(mGuestModel.getGuestDetailsModel().getInterests());
                details.setSelection(mGuestModel.getGuestDetailsModel().getInterests().length());
            }
        }

        TextView headerTitle = dialog.findViewById(R.id.tvHeaderProfile);

        headerTitle.setText(viewId == R.id.helpfulTextView ? R.string.helpful : R.string.looking);

        ServiceTags serviceTags =
                AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getServiceTags();
        // A missing tag set becomes an empty ServiceTags, so the dialog still opens; null tag
        // lists are handled in initFlowLayoutTags.
        if (serviceTags == null) serviceTags = new ServiceTags();

        FlowLayout flowLayout = dialog.findViewById(R.id.tagsLayout);

        if (viewId == R.id.helpfulTextView) {
            initFlowLayoutTags(mGuestModel.getGuestDetailsModel().getServices(), serviceTags.getServices(), flowLayout, details);
        } else {
            initFlowLayoutTags(mGuestModel.getGuestDetailsModel().getInterests(), serviceTags.getInterests(), flowLayout, details);
        }

        // The whole edited text replaces the stored value, including any tag text added by the
        // checkboxes.
        dialog.findViewById(R.id.btnOk).setOnClickListener(view -> {
            if (viewId == R.id.helpfulTextView) {
                mGuestModel.getGuestDetailsModel().setServices(details.getEditableText().toString());
            } else {
                mGuestModel.getGuestDetailsModel().setInterests(details.getEditableText().toString());
            }
            sendData();
            initPerson();
            dialog.dismiss();
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,
                R.color.colorDialogBG)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);

    }

    /**
     * Adds one checkbox per non-empty tag to the flow layout and keeps the editor text in step
     * with them. A tag starts checked when the current profile text contains it as a substring, so
     * tag "Design" is checked for text "Web Design." as well.
     */
    private void initFlowLayoutTags(final String profileTextInfo, List<String> serviceTags, FlowLayout
            flowLayout, final EditText editText) {
        LayoutInflater inflater = LayoutInflater.from(this);
        if (serviceTags == null) serviceTags = Collections.emptyList();
        for (final String value : serviceTags) {
            if (!TextUtils.isEmpty(value)) {
                AppCompatCheckBox button = (AppCompatCheckBox) inflater.inflate(R.layout.tag_checkbox, null);
                button.setText(value);
                // setChecked runs before the listener is attached, so setting the starting state
                // does not edit the text.
                if (profileTextInfo != null && profileTextInfo.contains(value)) button.setChecked(true);
                else button.setChecked(false);

                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking appends a space, the tag and a period: "Hi" with tag "Art"
                        // becomes "Hi Art.". Unchecking removes every "Art." and trims, so "Hi
                        // Art." becomes "Hi".
                        if (isChecked) {
                            editText.setText(editText.getEditableText().toString() + " " + value + ".");
                        } else {
                            editText.setText(editText.getText().toString().replace(value + ".", "").trim());
                        }
                    }
                });
                flowLayout.addView(button);
            }
        }
        // The keyboard opens on the editor after the tags are built.
        DeviceUtils.showKeyboard(ProfileActivity.this, editText);
    }

    /**
     * Copies the guest details into mProfileModel, whose uid and event were set in onCreate, and
     * posts the whole profile. An HTTP error status is shown as a failure.
     */
    private void sendData() {
        // Values come from the guest details, which the dialogs update before calling this.
        mProfileModel.setCompany(mGuestModel.getGuestDetailsModel().getCompany());
        mProfileModel.setName(mGuestModel.getGuestDetailsModel().getName());
        mProfileModel.setInterest(mGuestModel.getGuestDetailsModel().getInterests());
        mProfileModel.setServices(mGuestModel.getGuestDetailsModel().getServices());

        showProgress();
        ApiClient apiClient = ApiClient.getInstance();
        ProfileApiService apiService = apiClient.createService(ProfileApiService.class);
        Call<Void> call = apiService.updateProfile(mProfileModel);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A non-2xx response is passed to onFailure as an HttpException, so progress is
                // hidden and the error shown in one place.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                hideProgress();
                showNetworkError(t);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image goes straight to cropping unless reading it needs the storage permission;
        // then the URI is kept and request code 201 resumes the crop in
        // onRequestPermissionsResult.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A crop that was cancelled or failed arrives with a result other than RESULT_OK and
            // is ignored.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                final File file = FileUtils.getFile(this, resultUri);
                // ProgressRequestBody reports upload progress back to this activity through
                // onProgressUpdate and onError.
                ProgressRequestBody requestFile = new ProgressRequestBody(file, "image", this);
                // The file goes in the multipart part named "vcard", and its file name is also
                // sent as a separate plain-text part.
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData("vcard", file.getName(), requestFile);
                RequestBody translit = RequestBody.create(MediaType.parse("text/plain"), file.getName());

                // Card mode: on success the card URL, built from the user id and file name, is
                // appended to the list.
                if (!mIsAvatarLoad) {
                    Call<Void> imageUpload = ApiClient.getInstance().createService(ProfileApiService.class).uploadCard(body, translit);
                    imageUpload.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            mImagesAdapter.addItem(ApiClient.getCardUrl(AppStorage.getInstance()
                                    .getEventDetailsModel().getUserModel().getId(), file.getName()));
                            mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            mProgressBar.setVisibility(View.GONE);
                            showNetworkError(t);
                            t.printStackTrace();
                        }
                    });
                } else {
                    // The first argument to uploadAvatar is "fileapi" followed by the current time
                    // in milliseconds, so it changes with each upload.
                    long fileApiKey = System.currentTimeMillis();
                    Call<Void> imageUpload = ApiClient.getInstance().createService(ProfileApiService.class).uploadAvatar("fileapi" + fileApiKey, body, translit);
                    imageUpload.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // The new avatar URL is stored for onBackPressed, and the shared first
                            // guest entry in AppStorage is updated so later readers see the new
                            // avatar.
                            mNewAvatarUrl = ApiClient.getAvatarUrl(AppStorage.getInstance()
                                    .getEventDetailsModel().getUserModel().getId(), file.getName());
                            mAvatarWasChanged = true;
                            mProgressBar.setVisibility(View.GONE);
                            AppStorage.getInstance().getEventDetailsModel().getGuestModelList().get(0).setAvatar(mNewAvatarUrl);
                            Glide.with(ProfileActivity.this)
                                    .load(ApiClient.getAvatarUrl(AppStorage.getInstance()
                                            .getEventDetailsModel().getUserModel().getId(), file.getName()))
                                    .apply(new RequestOptions()
                                            .placeholder(R.drawable.user)
                                            .dontAnimate())
                                    .listener(new RequestListener<Drawable>() {
                                        // Both listener methods only hide the progress bar and
                                        // return false, so Glide still sets the image or shows the
                                        // placeholder itself.
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            mProgressBar.setVisibility(View.GONE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            mProgressBar.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(mPersonImage);
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            mProgressBar.setVisibility(View.GONE);
                            showNetworkError(t);
                            t.printStackTrace();
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        // Request code 201 matches the storage permission request made in onActivityResult and
        // resumes cropping with the saved URI; a denial or a missing URI only shows a toast.
        if (requestCode == 201) {
            if (mCropImageUri != null &&
                    grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast
                        .LENGTH_LONG).show();
            }
        }
        // The camera permission request from selectImage starts the picker once granted.
        if (requestCode == CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.startPickImageActivity(this);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast
                        .LENGTH_LONG).show();
            }
        }
    }

    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri).start(this);
    }

    /**
     * Websocket guest and hashtag updates both redraw the header from the shared models.
     */
    @Subscribe()
    public void onUpdateGuests(EventUpdateGuests event) {
        updateProfile();
    }

    @Subscribe
    public void onUpdateHashTag(EventUpdateHashTag event) {
        updateProfile();
    }

    /**
     * EventBus may deliver on the posting thread, so the header rebuild is moved to the UI thread.
     */
    private void updateProfile() {
        runOnUiThread(this::initPerson);
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // Progress shows only below 100; the upload callbacks hide the bar when the request ends.
        if (percentage != 100) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(percentage);
        }
    }

    /**
     * Called by ProgressRequestBody when the upload body fails; it hides the progress bar.
     */
    @Override
    public void onError() {
        mProgressBar.setVisibility(View.GONE);
    }
}
