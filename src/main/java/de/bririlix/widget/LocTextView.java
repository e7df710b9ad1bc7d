/*
 * Text view that shows a localized string looked up by key in Settings and rendered as HTML; the
 * key comes from the first LocTextView attribute in XML or from setKey.
 */
package de.bririlix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import de.bririlix.R;
import de.bririlix.h.Settings;

public class LocTextView extends TextView {

    /**
     * This constructor reads no attributes, so text appears only after setKey.
     */
    public LocTextView(Context context) {
        super(context);
    }

    public LocTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readKeyAttribute(context, attrs);
    }

    public LocTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readKeyAttribute(context, attrs);
    }

    private void readKeyAttribute(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LocTextView);
        final String key = typedArray.getString(0);
        // Recycled right after reading; a missing attribute yields null and leaves the inflated
        // text in place.
        typedArray.recycle();

        if (key != null) {
            setKey(key);
        }
    }

    public void setKey(final String key) {
        // In the layout editor the raw key is shown instead of a lookup.
        if (isInEditMode()) {
            setText(key);
        } else {
            setText(Html.fromHtml(Settings.getInstance().getLocalizedString(key)));
        }
    }

}
