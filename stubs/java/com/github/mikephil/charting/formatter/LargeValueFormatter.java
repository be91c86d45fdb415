// Stand-in for MPAndroidChart's large number formatter: 1500 shows "1.5k", 2000000 "2m".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public class LargeValueFormatter extends ValueFormatter {

    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        double shown = value;
        int step = 0;
        while (Math.abs(shown) >= 1000 && step < SUFFIXES.length - 1) {
            shown /= 1000;
            step++;
        }
        return new DecimalFormat("0.#").format(shown) + SUFFIXES[step];
    }
}
