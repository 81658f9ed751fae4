/*
 * Stand-in for MPAndroidChart: the x axis. Only its line is drawn, along the bottom; the app turns
 * its labels and grid lines off.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    /**
     * The axis is always at the bottom, the only position the app asks for.
     */
    public void setPosition(XAxisPosition position) {
    }
}
