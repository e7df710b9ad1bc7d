/*
 * Holds one total count that Gson reads from a JSON "total" field.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

public class SocialIndex {

    @SerializedName("total")
    private int mTotal;

    public int getTotal() {
        return mTotal;
    }

}
