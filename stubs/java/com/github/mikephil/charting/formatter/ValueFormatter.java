// Stand-in for MPAndroidChart's base formatter, usable for axes and for data values.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter implements IAxisValueFormatter {
}
