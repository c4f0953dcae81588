/*
 * Shows one guest passed in the launching intent. The toolbar carries the guest's name and an up
 * arrow, GuestViewHolder renders a header row, and the guest's card images fill the list below
 * through CardImagesAdapter. onCreate reads the guest before it builds the toolbar and the list,
 * since both read it.
 */
package ru.ellanex.ui.guest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import ru.ellanex.R;
import ru.ellanex.api.model.eventdetails.guest.GuestModel;
import ru.ellanex.ui.event.adapter.GuestViewHolder;

public class GuestItemActivity extends AppCompatActivity {

    /**
     * Intent extra key. The intent must carry a GuestModel under it, or the first read of the
     * model in initToolbar throws.
     */
    public static final String KEY_GUEST_BUNDLE = "key_guest_bundle";

    private GuestModel mGuestModel;

    private View mHeaderView;

    private ListView mListView;

    private CardImagesAdapter mImagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        mGuestModel = getIntent().getParcelableExtra(KEY_GUEST_BUNDLE);
        initToolbar();
        initListView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow finishes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mGuestModel.getGuestDetailsModel().getName());
    }

    private void initListView() {
        mListView = findViewById(R.id.profileImages);
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.list_item_guest, null);

        GuestViewHolder guestViewHolder = new GuestViewHolder(mHeaderView, null);
        guestViewHolder.render(mGuestModel, false);


        // The header is added before setAdapter, which older ListView versions require, so the
        // guest row scrolls above the images.
        mListView.addHeaderView(mHeaderView);

        // The guest's vCard list and id go to the adapter, and a null list gives an empty image
        // list.
        mImagesAdapter = new CardImagesAdapter(this, mGuestModel.getVcards(), mGuestModel.getId());
        mListView.setAdapter(mImagesAdapter);
    }
}
