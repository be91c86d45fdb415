// Stand-in for MPAndroidChart's chart view (not served by any registry). A renderer, so this plain
// View draws nothing: it keeps the data, axes, legend and settings it is given, so that the code
// that builds a chart runs and what it built can be read back.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {

    public static final int PAINT_DESCRIPTION = 11;

    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final SparseArray<Paint> paints = new SparseArray<>();
    private boolean highlightPerTapEnabled = true;
    private boolean drawGridBackground;
    private int gridBackgroundColor;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /** Drops the data. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Null after setDescription(null). */
    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The paint kept under the given id (e.g. PAINT_DESCRIPTION), made on first use. */
    public Paint getPaint(int which) {
        Paint paint = paints.get(which);
        if (paint == null) {
            paint = new Paint();
            paints.put(which, paint);
        }
        return paint;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** No animation: the chart is simply redrawn. */
    public void animateX(int durationMillis) {
        invalidate();
    }
}
