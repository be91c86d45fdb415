// Stand-in for MPAndroidChart's label formatter: turns an axis or data value into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    /** axis is null when a data value, not an axis label, is formatted. */
    String getFormattedValue(float value, AxisBase axis);
}
