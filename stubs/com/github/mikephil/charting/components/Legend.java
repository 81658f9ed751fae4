/*
 * Stand-in for MPAndroidChart: the legend, drawn centred under the chart as one coloured form and
 * label per entry.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendHorizontalAlignment { CENTER }

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendForm { SQUARE, CIRCLE }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float xEntrySpace = 6f;

    /**
     * The legend is always centred; this is the only alignment the app asks for.
     */
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    /**
     * The legend is always under the chart; this is the only alignment the app asks for.
     */
    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    /**
     * In dp.
     */
    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    /**
     * The gap between two entries, in dp.
     */
    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }
}
