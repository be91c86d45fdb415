// Stand-in for MPAndroidChart's y axis (see AxisBase).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float spaceTop;

    /** Room above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}
