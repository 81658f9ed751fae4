/*
 * Stand-in for MPAndroidChart: a line data set, as the app reaches it through LineData.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
    boolean isVisible();

    void setVisible(boolean visible);
}
