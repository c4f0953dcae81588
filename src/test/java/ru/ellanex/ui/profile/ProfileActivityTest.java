/*
 * Robolectric tests for the profile screen. Each test signs a user into an event through the
 * inherited helpers, opens ProfileActivity, and checks both the list header and the user record
 * held by the static test server sServer. The helpers read the header and footer of the profile
 * ListView, open the edit dialogs by clicking header fields, and answer the image chooser and
 * cropper results, so avatar and business-card uploads run end to end. Server data is read under a
 * lock on sServer.data(). The @After method re-accepts the three edit routes, because a test
 * refuses them and the server outlives each test.
 */
package ru.ellanex.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import ru.ellanex.R;
import ru.ellanex.StandInTestCase;
import ru.ellanex.api.model.eventdetails.guest.GuestModel;
import ru.ellanex.core.AppStorage;
import ru.ellanex.standin.EventRoutes;
import ru.ellanex.ui.event.EventDetailActivity;

public class ProfileActivityTest extends StandInTestCase {

    @After
    public void acceptEdits() {
        // sServer is static, so a refusal left by
        // refusedEditAndUploadsShowTheErrorAndChangeNothing would otherwise make later tests fail
        // on these routes.
        sServer.accept("/profile");
        sServer.accept("/vcard");
        sServer.accept("/avatar");
    }

    /** Signs the user in, opens the event through the app (and its socket when asked), and returns the event screen. */
    private EventDetailActivity openEvent(String userId, String event, boolean socket) {
        EventDetailActivity activity = openEvent(userId, event);
        // The blank-name and avatar tests pass true; the blank-name test relies on this connection
        // for the open screen to show a profile change posted outside the app.
        if (socket) {
            connectSocket(event, userId);
        }
        return activity;
    }

    private ProfileActivity openProfile(Intent intent) {
        return start(ProfileActivity.class, intent);
    }

    private ProfileActivity openProfile() {
        return openProfile(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
    }

    private static JsonObject user(String userId) {
        // The lock keeps the server's threads from changing the record mid-read, and the deep copy
        // lets assertions inspect a snapshot after the lock is released.
        synchronized (sServer.data()) {
            return EventRoutes.user(sServer, userId).deepCopy();
        }
    }

    private static ListView list(ProfileActivity profile) {
        return profile.findViewById(R.id.profileImages);
    }

    private static ImagesAdapter cards(ProfileActivity profile) {
        // The list wraps the card adapter in a HeaderViewListAdapter for its header and footer;
        // unwrapping gives the card count without them, so 1 means one card.
        return (ImagesAdapter) ((HeaderViewListAdapter) list(profile).getAdapter()).getWrappedAdapter();
    }

    /** The list's header (the person) or footer (add a card) as the list shows it. */
    private static View row(ProfileActivity profile, boolean footer) {
        ListView list = list(profile);
        // Position 0 is the header and the last position is the footer. With a null convertView
        // the adapter builds a view from its current data, so each call reflects the latest state
        // rather than an old on-screen row.
        return list.getAdapter().getView(footer ? list.getAdapter().getCount() - 1 : 0, null, list);
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) row(profile, false).findViewById(id)).getText().toString();
    }

    private static Dialog openDialog(ProfileActivity profile, int id) {
        row(profile, false).findViewById(id).performClick();
        // The click must show the dialog synchronously, since the latest dialog is read straight
        // after it.
        return ShadowDialog.getLatestDialog();
    }

    private static CheckBox tag(Dialog dialog, int index) {
        // The tag checkboxes are the direct children of tagsLayout, in the event's tag order; for
        // techweek, index 0 is "Hardware".
        return (CheckBox) ((ViewGroup) dialog.findViewById(R.id.tagsLayout)).getChildAt(index);
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4×4 ARGB bitmap compressed to PNG is a small, valid image that the cropper can decode;
        // the avatar test compares its bytes with what the server stored.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Answers the picker (request 200) with the image as the OS would, then runs the cropper on what the screen asks. */
    private static void pick(ProfileActivity profile, Uri image, boolean askStorage) {
        ShadowActivity shadow = shadowOf(profile);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The first thing started must be the chooser, with the cropper's chooser request code;
        // its result carries the image URI as the intent data.
        assertEquals(CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE, pick.requestCode);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        if (askStorage) {
            assertEquals(201, shadow.getLastRequestedPermission().requestCode);
            profile.onRequestPermissionsResult(201, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // The cropper activity runs for real on the screen's crop intent, and its recorded result
        // code and intent are fed back as the crop result.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void editsNameCompanyServicesAndInterestsWithTheEventsTags() {
        openEvent("u1", "techweek", false);
        ProfileActivity profile = openProfile();
        assertEquals("Anna Smirnova", text(profile, R.id.personNameTextView));

        Dialog dialog = openDialog(profile, R.id.personNameTextView);
        ((EditText) dialog.findViewById(R.id.etProfileName)).setText("Anna Ivanova");
        ((EditText) dialog.findViewById(R.id.etProfileCompny)).setText("Ellanex Labs");
        dialog.findViewById(R.id.btnOk).performClick();
        // The server record changes only once the edit's answer is processed, so the test waits on
        // the copy read from sServer rather than on the screen.
        waitFor(() -> user("u1").get("name").getAsString().equals("Anna Ivanova"));
        assertEquals("Ellanex Labs", user("u1").get("company").getAsString());
        assertEquals("Anna Ivanova", text(profile, R.id.personNameTextView));
        assertEquals("Ellanex Labs", text(profile, R.id.personCompanyTextView));

        dialog = openDialog(profile, R.id.helpfulTextView);
        EditText details = dialog.findViewById(R.id.etProfileData);
        assertEquals("Event planning", details.getText().toString());
        assertEquals("Hardware", tag(dialog, 0).getText().toString());
        tag(dialog, 1).setChecked(true);
        tag(dialog, 0).setChecked(true);
        // Each checked tag appends " Tag." after the existing text in click order: "Event
        // planning" + " Cloud." + " Hardware.".
        assertEquals("Event planning Cloud. Hardware.", details.getText().toString());
        // Unchecking removes only "Cloud." and leaves the space in front of it, which is why the
        // saved text has two spaces before "Hardware.".
        tag(dialog, 1).setChecked(false);
        dialog.findViewById(R.id.btnOk).performClick();
        waitFor(() -> user("u1").get("services").getAsString().equals("Event planning  Hardware."));
        assertEquals("Event planning  Hardware.", text(profile, R.id.helpfulTextView));
        dialog = openDialog(profile, R.id.helpfulTextView);
        // The reopened dialog's checkboxes match the saved text: Hardware stays checked and Cloud
        // does not.
        assertTrue(tag(dialog, 0).isChecked());
        assertFalse(tag(dialog, 1).isChecked());
        dialog.dismiss();

        dialog = openDialog(profile, R.id.lookingTextView);
        // The same dialog layout serves the interests field, with the header text switched to the
        // looking string.
        assertEquals(profile.getString(R.string.looking), ((TextView) dialog.findViewById(R.id.tvHeaderProfile)).getText().toString());
        tag(dialog, 1).setChecked(true);
        dialog.findViewById(R.id.btnOk).performClick();
        // Index 1 of the techweek tags is "Startups", appended after the stored "Speakers,
        // sponsors" with a space.
        waitFor(() -> user("u1").get("interests").getAsString().equals("Speakers, sponsors Startups."));
        assertEquals("Speakers, sponsors Startups.", text(profile, R.id.lookingTextView));
    }

    @Test
    public void blankNameKeepsTheStoredOneAndAnEventWithoutTagsStillEdits() throws Exception {
        openEvent("u2", "medforum", true);
        ProfileActivity profile = openProfile();
        // This post goes straight to the server as u2, with a fresh session and outside the app;
        // the waitFor below checks that the open screen picks up the new name.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url("https://service.example/profile")
                .header("Cookie", sServer.signIn(sServer.newSession(), "u2"))
                .post(RequestBody.create(MediaType.get("application/json"), "{\"name\":\"Boris\"}")).build()).execute()) {
            assertEquals(200, response.code());
        }
        waitFor(() -> text(profile, R.id.personNameTextView).equals("Boris"));

        Dialog dialog = openDialog(profile, R.id.personNameTextView);
        assertEquals("Boris", ((EditText) dialog.findViewById(R.id.etProfileName)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etProfileName)).setText("");
        ((EditText) dialog.findViewById(R.id.etProfileCompny)).setText("");
        dialog.findViewById(R.id.btnOk).performClick();
        // Right after OK the header shows the typed blank name. When the answer arrives it reverts
        // to "Boris", because the blank name is not stored while the blank company is.
        assertEquals("", text(profile, R.id.personNameTextView));
        waitFor(() -> text(profile, R.id.personNameTextView).equals("Boris"));
        assertEquals("", user("u2").get("company").getAsString());
        // An empty company hides both the company text and the separator placed between name and
        // company.
        assertEquals(View.GONE, row(profile, false).findViewById(R.id.personCompanyTextView).getVisibility());
        assertEquals(View.GONE, row(profile, false).findViewById(R.id.name_company_separator).getVisibility());

        dialog = openDialog(profile, R.id.helpfulTextView);
        // medforum has no tags, so the layout is empty, but the free text still saves on its own.
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.tagsLayout)).getChildCount());
        ((EditText) dialog.findViewById(R.id.etProfileData)).setText("Cardiology devices");
        dialog.findViewById(R.id.btnOk).performClick();
        waitFor(() -> user("u2").get("services").getAsString().equals("Cardiology devices"));
        // Saving services leaves the stored name untouched.
        assertEquals("Boris", user("u2").get("name").getAsString());
    }

    @Test
    public void pickedAndCroppedAvatarUploadsAndGoesBackToTheDrawer() throws Exception {
        EventDetailActivity event = openEvent("u1", "techweek", true);
        ((DrawerLayout) event.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // The drawer opens the profile with startActivityForResult; the same intent starts the
        // profile here so that its result can be routed back at the end.
        event.findViewById(R.id.containerProfile).performClick();
        ShadowActivity.IntentForResult start = shadowOf(event).getNextStartedActivityForResult();
        ProfileActivity profile = openProfile(start.intent);

        row(profile, false).findViewById(R.id.containerProfile).performClick();
        // Tapping the avatar area first asks for the camera with the cropper's camera-capture
        // code; granting it starts the chooser that pick() answers.
        assertEquals(CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE, shadowOf(profile).getLastRequestedPermission().requestCode);
        profile.onRequestPermissionsResult(CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        File image = new File(profile.getCacheDir(), "me.png");
        byte[] bytes = png();
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(bytes);
        }
        pick(profile, Uri.fromFile(image), true);

        // The server stores the avatar under the user's folder with the file's own name.
        waitFor(() -> user("u1").get("avatar").getAsString().equals("/u/u1/me.png"));
        synchronized (sServer.data()) {
            String stored = sServer.data().getAsJsonObject("files").get("/u/u1/me.png").getAsString();
            // The server keeps each file as Base64 text, so encoding the PNG bytes written above
            // gives the expected value.
            assertEquals(Base64.getEncoder().encodeToString(bytes), stored);
        }
        // The test expects the first guest in the stored event details to be u1. Both its full URL
        // and its relative path must be updated.
        GuestModel me = AppStorage.getInstance().getEventDetailsModel().getGuestModelList().get(0);
        String url = "https://service.example/img/u/u1/me.png";
        waitFor(() -> url.equals(me.getAvatar()) && "/u/u1/me.png".equals(me.getGuestDetailsModel().getAvatar()));
        profile.onBackPressed();
        // After a successful upload, back returns result code 10 with the new URL as
        // "new_avatar_url".
        assertEquals(10, shadowOf(profile).getResultCode());
        assertEquals(url, shadowOf(profile).getResultIntent().getStringExtra("new_avatar_url"));
        // Feeding the result to the event screen's onActivityResult checks that it takes code 10
        // without failing.
        shadowOf(event).receiveResult(start.intent, 10, shadowOf(profile).getResultIntent());
    }

    @Test
    public void businessCardUploadsShowsAndDeletes() throws Exception {
        // With the camera already granted no permission request comes first, so the footer tap
        // goes straight to the chooser, and pick() runs without the storage step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openEvent("u1", "techweek", false);
        ProfileActivity profile = openProfile();
        // The user starts with one card, "/vcard/u1-1.png", as the JSON check below confirms.
        assertEquals(1, cards(profile).getCount());

        row(profile, true).performClick();
        Uri image = Uri.parse("content://media/external/images/card.png");
        shadowOf(profile.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png()));
        pick(profile, image, false);
        waitFor(() -> cards(profile).getCount() == 2);
        // The new card is stored at "/users/u1/card.png" and shown at index 1, after the existing
        // card, as the image prefix plus that path.
        assertEquals("https://service.example/img/users/u1/card.png", cards(profile).getItem(1));
        assertEquals("[\"/vcard/u1-1.png\",\"/users/u1/card.png\"]", user("u1").getAsJsonArray("vcards").toString());

        // The second delete is tapped before the first one's answer reaches the screen.
        View second = cards(profile).getView(1, null, list(profile));
        cards(profile).getView(0, null, list(profile)).findViewById(R.id.deleteBtn).performClick();
        // awaitServer does not run the main looper, so the screen still shows both cards, and the
        // view captured as second is still bound to position 1.
        awaitServer(() -> user("u1").getAsJsonArray("vcards").size() == 1);
        second.findViewById(R.id.deleteBtn).performClick();
        awaitServer(() -> user("u1").getAsJsonArray("vcards").size() == 0);
        synchronized (sServer.data()) {
            // The removed file proves that the stale view deleted card.png itself, not whatever
            // card moved into its place.
            assertFalse(sServer.data().getAsJsonObject("files").has("/users/u1/card.png"));
        }
        // With no cards left the adapter still reports one item, whose delete button is hidden.
        waitFor(() -> cards(profile).getView(0, null, list(profile)).findViewById(R.id.deleteBtn).getVisibility() == View.INVISIBLE);
        assertEquals(1, cards(profile).getCount());
        assertEquals(0, user("u1").getAsJsonArray("vcards").size());
    }

    /** Waits for the server alone: the answers queue on the screen's main thread until a waitFor. */
    private static void awaitServer(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms up to 500 times, about 10 s, and returns without failing when time
        // runs out, leaving the following checks to catch it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    private static void assertShowsTheError(ProfileActivity profile) {
        String error = profile.getString(R.string.check_network_connection);
        // Only a showing dialog counts, and the dialog is dismissed after the check, so the dialog
        // from an earlier error cannot satisfy the next wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && error.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void refusedEditAndUploadsShowTheErrorAndChangeNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openEvent("u1", "techweek", false);
        ProfileActivity profile = openProfile();
        // The name and card count are taken before the routes are refused, so each failure can be
        // checked against them.
        String name = user("u1").get("name").getAsString();
        int cards = cards(profile).getCount();
        sServer.refuse("/profile");
        sServer.refuse("/vcard");
        sServer.refuse("/avatar");

        Dialog dialog = openDialog(profile, R.id.personNameTextView);
        ((EditText) dialog.findViewById(R.id.etProfileName)).setText("Anna Kuznetsova");
        dialog.findViewById(R.id.btnOk).performClick();
        assertShowsTheError(profile);
        assertEquals(name, user("u1").get("name").getAsString());

        row(profile, true).performClick();
        Uri card = Uri.parse("content://media/external/images/card.png");
        shadowOf(profile.getContentResolver()).registerInputStream(card, new ByteArrayInputStream(new byte[4096]));
        pick(profile, card, false);
        assertShowsTheError(profile);
        // The progress view is hidden again once the card upload fails.
        assertEquals(View.GONE, profile.findViewById(R.id.progress).getVisibility());
        assertEquals(cards, cards(profile).getCount());

        row(profile, false).findViewById(R.id.containerProfile).performClick();
        Uri avatar = Uri.parse("content://media/external/images/me.png");
        shadowOf(profile.getContentResolver()).registerInputStream(avatar, new ByteArrayInputStream(png()));
        pick(profile, avatar, false);
        assertShowsTheError(profile);
        profile.onBackPressed();
        // Back after a failed avatar upload returns RESULT_CANCELED, not the code 10 of a
        // successful one.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(profile).getResultCode());
    }
}
