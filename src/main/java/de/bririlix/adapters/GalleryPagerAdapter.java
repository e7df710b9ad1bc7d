/*
 * Turns the asset's image maps into pager pages. The constructor picks one image address per image
 * for the screen's width. getCount adds one ad page when the user is not premium. getItem builds
 * an ImagePage for each image position, or an AdPage for the slot just after the images. The ad
 * page's banner lives from the page's view creation to its destruction.
 */
package de.bririlix.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.appnexus.opensdk.BannerAdView;
import com.bumptech.glide.Glide;

import de.bririlix.R;
import de.bririlix.ads.AdHelper;
import de.bririlix.ads.AppNexusAdType;
import de.bririlix.mvp.model.Asset;
import de.bririlix.utils.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The gallery's pages: an image each (the size for the screen's width) and, unless the user is premium, an ad page
 * after them (the gallery's AppNexus banner).
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    private static final String ARG_URL = "url";
    private final List<String> urls = new ArrayList<>();
    /**
     * Fixed at construction, so a change of premium state needs a new adapter.
     */
    private final boolean premium;

    public GalleryPagerAdapter(FragmentManager fragmentManager, Context context, List<Map<String, String>> images, boolean premium) {
        super(fragmentManager);
        // The width in pixels of the current display, used for every image.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        for (Map<String, String> image : images) {
            urls.add(Asset.getUrlForImage(image, width));
        }
        this.premium = premium;
    }

    @Override
    public int getCount() {
        // Example: three images give four pages for a non-premium user, with the ad at position 3,
        // and three pages for a premium user.
        return urls.size() + (premium ? 0 : 1);
    }

    @Override
    public Fragment getItem(int position) {
        // The slot after the last image exists only for non-premium users, since a premium count
        // never reaches it.
        if (position == urls.size()) {
            return new AdPage();
        }
        ImagePage page = new ImagePage();
        Bundle arguments = new Bundle();
        // The address travels in the arguments, which the fragment framework keeps when it
        // recreates the page.
        arguments.putString(ARG_URL, urls.get(position));
        page.setArguments(arguments);
        return page;
    }

    /**
     * Public and static so the framework can recreate the page through its empty constructor.
     */
    public static class ImagePage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView view = (ImageView) inflater.inflate(R.layout.gallery_image, container, false);
            Glide.with(view).load(getArguments().getString(ARG_URL)).into(view);
            return view;
        }
    }

    /** The banner follows the page's lifecycle until the page's view goes. */
    public static class AdPage extends Fragment {
        private BannerAdView banner;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            banner = AdHelper.createBannerAd(requireContext(), Settings.getInstance(), AppNexusAdType.GALLERY, getLifecycle());
            AdHelper.loadAd(banner, Settings.getInstance());
            return banner;
        }

        @Override
        public void onDestroyView() {
            // The banner made in onCreateView is destroyed with the view, and the next
            // onCreateView makes a new one.
            banner.destroy();
            super.onDestroyView();
        }
    }
}
