/*
 * Stand-in for MPAndroidChart: the chart's description. It has no text here, so the chart draws
 * nothing for it; the app only turns it off.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
