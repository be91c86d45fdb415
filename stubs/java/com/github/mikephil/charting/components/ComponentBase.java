// Stand-in for MPAndroidChart (not served by any registry; a renderer, so it draws nothing): the
// settings shared by a chart's legend, description and axes, kept as given.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
