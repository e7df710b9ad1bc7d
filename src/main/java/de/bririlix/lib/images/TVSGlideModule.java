/*
 * Sets Glide's app-wide defaults for every image request.
 */
package de.bririlix.lib.images;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public final class TVSGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        // Resource id 0 becomes the default placeholder for every request.
        builder.setDefaultRequestOptions(new RequestOptions().placeholder(0));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide modules declared in the manifest are not loaded.
        return false;
    }
}
