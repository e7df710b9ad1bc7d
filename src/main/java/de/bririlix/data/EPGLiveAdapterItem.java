/*
 * One row for an EPG live list adapter, pairing a view type, a category and a section position
 * with an untyped item that callers must cast according to the view type.
 */
package de.bririlix.data;

public class EPGLiveAdapterItem {

    private int mViewType;
    private int mSectionPosition;
    private String mCategory;
    private Object mItem;

    public EPGLiveAdapterItem(String category, int viewType, Object item) {
        // Shorthand that uses a section position of 0.
        this(category, viewType, 0, item);
    }

    public EPGLiveAdapterItem(String category, int viewType, int sectionPosition, Object item) {
        mViewType = viewType;
        mCategory = category;
        mSectionPosition = sectionPosition;
        mItem = item;
    }

    public int getSectionPosition() {
        return mSectionPosition;
    }

    public int getViewType() {
        return mViewType;
    }

    public String getCategory() {
        return mCategory;
    }

    public Object getItem() {
        return mItem;
    }

}
