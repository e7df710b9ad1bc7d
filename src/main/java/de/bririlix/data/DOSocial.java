/*
 * Social figures for one item as Gson maps them; total, id and Twitter tags are all kept as
 * strings, so a numeric total must be parsed by callers.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

public final class DOSocial {

    @SerializedName("total")
    private String total;
    @SerializedName("id")
    private String id;
    @SerializedName("twitterTags")
    private String twitterTags;

    /**
     * @return the total
     */
    public String getTotal() {
        return total;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the twitterTags
     */
    public String getTwitterTags() {
        return twitterTags;
    }


}
