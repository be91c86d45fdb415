// Stand-in for MPAndroidChart's bar chart (see Chart).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {

    private boolean drawBarShadow;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return getData();
    }

    public void setDrawBarShadow(boolean draw) {
        drawBarShadow = draw;
    }

    /** Lays the bars out in groups, see BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        getData().groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }
}
