/*
 * A LinearLayoutManager that keeps the usual behaviour but turns off predictive item animations in
 * RecyclerView.
 */
package de.bririlix.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NoPredictiveAnimationsLinearLayoutManager extends LinearLayoutManager {

   public NoPredictiveAnimationsLinearLayoutManager(Context context) {
      super(context);
   }

   public NoPredictiveAnimationsLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
      super(context, orientation, reverseLayout);
   }

   /**
    * RecyclerView calls this constructor by reflection when the manager is named in a layout XML
    * attribute.
    */
   public NoPredictiveAnimationsLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   /**
    * Returning false makes RecyclerView skip the pre-layout pass, so item changes animate without
    * predictive positions.
    */
   @Override
   public boolean supportsPredictiveItemAnimations() {
      return false;
   }

}
