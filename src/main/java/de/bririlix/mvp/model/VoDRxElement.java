/*
 * Pairs a list of streams, read from the JSON key "streams", with a stream type string that code
 * sets afterwards.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoDRxElement {

    @SerializedName("streams")
    private List<VoDStream> mStreamList;

    /**
     * Unannotated, so its value comes from the constructor or setStreamType rather than from a
     * named JSON key.
     */
    private String mStreamType;

    public VoDRxElement(List<VoDStream> streamList, String streamType) {
        this.mStreamList = streamList;
        this.mStreamType = streamType;
    }

    public List<VoDStream> getStreamList() {
        return mStreamList;
    }

    public String getStreamType() {
        return mStreamType;
    }

    public void setStreamType(String streamType) {
        this.mStreamType = streamType;
    }

}
