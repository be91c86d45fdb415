// Stand-in for MPAndroidChart's legend: keeps the settings it is given (see ComponentBase).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * These enums hold only TOP, RIGHT and HORIZONTAL, while MPAndroidChart also has CENTER,
     * BOTTOM, LEFT and VERTICAL.
     */
    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendOrientation { HORIZONTAL }

    private LegendVerticalAlignment verticalAlignment;
    private LegendHorizontalAlignment horizontalAlignment;
    private LegendOrientation orientation;
    private boolean drawInside;
    private float xOffset;
    private float yOffset;
    private float yEntrySpace;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void setXOffset(float offset) {
        xOffset = offset;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }
}
