/*
 * Adapts a wrapped SDK object to the app's Ad interface. Each getter tolerates a null wrapped
 * object. The headline and thumbnail getters fall back to an empty string, the publisher and ad
 * choices getters fall back to null, and the ad choices flag falls back to false.
 */
package de.bririlix.data;

import com.outbrain.OBSDK.a.b_2;
import com.outbrain.OBSDK.a.f_2;
import com.outbrain.OBSDK.a.l_2;

public final class OutbrainAd implements Ad {

    private final f_2 outbrainAd;

    public OutbrainAd(f_2 outbrainAd) {
        this.outbrainAd = outbrainAd;
    }

    public final String getPublisherName() {
        f_2 ad = this.outbrainAd;
        if (ad != null) {
            return ad.l();
        }
        return null;
    }

    @Override
    public String getHeadLine() {
        f_2 ad = this.outbrainAd;
        if (ad != null) {
            String content = ad.getContent();
            if (content != null) {
                return content;
            }
        }
        // The headline is never null: it is empty when the wrapped object or its content is
        // missing.
        return "";
    }

    public final String getThumbnailUrl() {
        l_2 thumbnail;
        String url;
        f_2 ad = this.outbrainAd;
        // A null at any step of the chain yields an empty string instead of null.
        return (ad == null || (thumbnail = ad.k()) == null || (url = thumbnail.a()) == null) ? "" : url;
    }

    public final String getAdChoicesLogoUrl() {
        b_2 adChoices;
        f_2 ad = this.outbrainAd;
        // Unlike the headline and thumbnail, both ad choices getters return null when the wrapped
        // object or its ad choices object is missing.
        if (ad != null && (adChoices = ad.j()) != null) {
            return adChoices.b();
        }
        return null;
    }

    public final String getAdChoicesClickUrl() {
        b_2 adChoices;
        f_2 ad = this.outbrainAd;
        if (ad != null && (adChoices = ad.j()) != null) {
            return adChoices.a();
        }
        return null;
    }

    public final boolean shouldDisplayAdChoicesLogo() {
        f_2 ad = this.outbrainAd;
        // True only when the wrapped object exists and both of its flags are set; the field is
        // final, so the second read sees the same object.
        return (ad == null || !ad.i() || !this.outbrainAd.m()) ? false : true;
    }

    @Override
    public int getType() {
        // The same fixed type code, 5, for every instance.
        return 5;
    }


    public final f_2 getOutbrainAd() {
        return this.outbrainAd;
    }
}
