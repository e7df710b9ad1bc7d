/*
 * Shows a full-screen pager of the images passed in the launching intent, with a title and a close
 * button. onCreate injects dependencies, locks the orientation (sensor landscape on tablets,
 * portrait elsewhere), reads the title and image extras, and links the pager to a circle page
 * indicator. Tracking is reported through two paths: the injected tracker records a screen on
 * every start, and the shared tracker instance records a page on every resume.
 */
package de.bririlix.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import de.bririlix.R;
import de.bririlix.data.DataManager;
import de.bririlix.adapters.GalleryPagerAdapter;
import de.bririlix.mvp.model.AssetImageParcelable;
import de.bririlix.lib.tracking.Tracker;

public class GalleryActivity extends AppCompatActivity implements View.OnClickListener {

    @Inject Tracker tracker;

    @Override
    public void onClick(View pView) {
        switch (pView.getId()) {
        // Only the close button is handled, and it acts like the back key.
        case R.id.activity_gallery_iv_closer:
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        // Injection runs before super.onCreate so the tracker field is set before onStart reads
        // it.
        AndroidInjection.inject(this);
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.activity_gallery);
        setRequestedOrientation(getResources().getBoolean(R.bool.isTablet) ?
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActionBar lActionBar = getSupportActionBar();
        if (lActionBar != null) {
            lActionBar.hide();
            lActionBar.setDisplayShowCustomEnabled(true);
            lActionBar.setHomeButtonEnabled(true);
        }

        TextView lTextView = (TextView) findViewById(R.id.activity_gallery_tv_title);
        String lTitle = getIntent().getStringExtra("de.tvtoday.EXTRA_TITLE");
        // A missing or empty title falls back to the default images text.
        if (TextUtils.isEmpty(lTitle)) {
            lTextView.setText(R.string.detail_text_images);
        } else {
            lTextView.setText(lTitle);
        }

        // The images extra is required: if it is absent this is null and the getImages call below
        // throws.
        AssetImageParcelable lAssetImage = getIntent().getParcelableExtra("de.tvtoday.EXTRA_IMAGES");

        ViewPager lViewPager = (ViewPager) findViewById(R.id.activity_gallery_pager);
        // The premium flag is read once, when the adapter is created.
        lViewPager.setAdapter(
            new GalleryPagerAdapter(getSupportFragmentManager(),
                this,
                lAssetImage.getImages(),
                DataManager.getInstance(this).isPremium()
            )
        );

        ((com.viewpagerindicator.CirclePageIndicator) findViewById(R.id.gallery_indicator)).setViewPager(lViewPager);

        findViewById(R.id.activity_gallery_iv_closer).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.getInstance().trackPage("page_bildergalerie");
    }


    @Override
    protected void onStart() {
        super.onStart();
        tracker.trackScreen(Tracker.Screen.GALLERY);
    }

}
