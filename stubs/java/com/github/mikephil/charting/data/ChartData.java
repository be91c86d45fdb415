// Stand-in for MPAndroidChart's chart data: the data sets a chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The formatter and highlight setting are only stored here; MPAndroidChart also applies them to
 * each data set.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<T> dataSets;
    private ValueFormatter valueFormatter;
    private boolean highlightEnabled = true;

    @SafeVarargs
    protected ChartData(T... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }
}
