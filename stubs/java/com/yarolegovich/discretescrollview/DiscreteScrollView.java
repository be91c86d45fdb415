// Stand-in for discrete-scrollview's DiscreteScrollView (not served by any registry): a horizontal
// RecyclerView that snaps to one item at a time.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DiscreteScrollView extends RecyclerView {

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    /** Keeps that many items off screen bound and ready. */
    public void setOffscreenItems(int items) {
        setItemViewCacheSize(items);
    }
}
