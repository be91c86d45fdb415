// Stand-in for MPAndroidChart's index formatter: value i (rounded) shows labels[i]; other values
// show "".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.Collection;

public class IndexAxisValueFormatter extends ValueFormatter {

    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) {
        this.labels = labels.clone();
    }

    public IndexAxisValueFormatter(Collection<String> labels) {
        this.labels = labels.toArray(new String[0]);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Here 0.6 gives labels[1]; MPAndroidChart gives "" when rounding and truncating the value
        // differ.
        int index = Math.round(value);
        return index >= 0 && index < labels.length ? labels[index] : "";
    }
}
