/*
 * Maps a JSON "label" object whose "value" string carries the label text.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

public final class DOLabelData {

    @SerializedName("label")
    private Label mLabel;

    /**
     * @return the label
     */
    public Label getLabel() {
        return mLabel;
    }

    /**
     * Holds the single string from the label's "value" key, read through
     * getLabel().getLabelValue().
     */
    public class Label {

        @SerializedName("value")
        private String mLabelValue;

        /**
         * @return the labelValue
         */
        public String getLabelValue() {
            return mLabelValue;
        }

    }
}
