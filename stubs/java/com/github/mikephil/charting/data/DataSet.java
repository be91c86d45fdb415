// Stand-in for MPAndroidChart's data set: the entries under one label, with their colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> {

    private final List<E> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;

    /**
     * A null entry list stays null here; MPAndroidChart replaces it with an empty list.
     */
    protected DataSet(List<E> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<E> getEntries() {
        return entries;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... newColors) {
        colors.clear();
        for (int color : newColors) {
            colors.add(color);
        }
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }
}
