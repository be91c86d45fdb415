// Stand-in for MPAndroidChart's bar chart data (see ChartData): the bar width and the grouping
// of the i-th entries of all data sets side by side.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    private float barWidth = 0.8f;

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    /** One group holds one bar of each data set: groupSpace + sets * (barWidth + barSpace). */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return getDataSets().size() * (barWidth + barSpace) + groupSpace;
    }

    /**
     * Moves the i-th entry of every data set into group i, which starts at
     * fromX + i * groupWidth: half the group space, then per data set half the bar space, the bar
     * (the entry's x becomes the bar's centre) and the other half of the bar space.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        int groups = 0;
        for (BarDataSet set : getDataSets()) {
            groups = Math.max(groups, set.getEntries().size());
        }
        for (int group = 0; group < groups; group++) {
            float x = fromX + group * groupWidth + groupSpace / 2f;
            for (BarDataSet set : getDataSets()) {
                x += barSpace / 2f;
                if (group < set.getEntries().size()) {
                    set.getEntries().get(group).setX(x + barWidth / 2f);
                }
                x += barWidth + barSpace / 2f;
            }
        }
    }
}
