/*
 * Makes a set of RadioButtons, possibly spread over different parents, act as one exclusive
 * choice. selectRadioButton finds a button by view id, unchecks every listed button and checks the
 * chosen one. It then tells the listener and then the logger. getSelectedItemIndex reports the
 * checked button by its position in the list. The helper's own id is a separate value, unrelated
 * to the buttons' view ids.
 */
package com.kakao.channel.ui.util;

import android.view.View;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.kakao.channel.common.log.RadioGroupLogger;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupHelper {
    private int id;

    /**
     * Order follows the constructor arguments, and getSelectedItemIndex reports positions in this
     * order.
     */
    List<RadioButton> radioButtonList = new ArrayList<RadioButton>();
    private OnRadioItemSelectedListener onRadioItemSelectedListener;
    private RadioGroupLogger radioGroupLogger;

    /**
     * Ids that find no view, or a view that is not a RadioButton, are skipped, so the list can be
     * shorter than objs.
     */
    public RadioGroupHelper(View fragment, int... objs){

        for (int id : objs) {
            View view = fragment.findViewById(id);
            if (view instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) view;
                radioButtonList.add(radioButton);
            }
        }
    }

    public RadioGroupHelper(RadioButton... objs) {
        for (RadioButton radioButton : objs) {
            radioButtonList.add(radioButton);
        }
    }

    private void onRadioButtonSelected(RadioButton checked) {
        for (RadioButton radioButton : radioButtonList) {
            ViewParent radioGroup = radioButton.getParent();
            // Clearing the parent RadioGroup unchecks whichever child it holds checked; a button
            // outside a RadioGroup is unchecked directly.
            if(radioGroup instanceof RadioGroup){
                ((RadioGroup)radioGroup).clearCheck();
            }else {
                radioButton.setChecked(false);
            }
        }
        // Checked only after every button is cleared, so this button stays checked even if its own
        // group was just cleared.
        checked.setChecked(true);


        // The listener runs after the new check state is in place, so getSelectedItemIndex already
        // returns the new index inside the callback.
        if(onRadioItemSelectedListener!=null){
            onRadioItemSelectedListener.onRadioItemSelected(this);
        }
    }

    public void addLogger(RadioGroupLogger radioGroupLogger){
        this.radioGroupLogger = radioGroupLogger;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the first checked button's list index, or -1 when none is checked; with list [a, b,
     * c] and b checked it returns 1.
     */
    public int getSelectedItemIndex(){
        int listSize=radioButtonList.size();
        for(int index=0;index<listSize;index++) {
            RadioButton radioButton=radioButtonList.get(index);
            if(radioButton.isChecked())
                return index;
        }
        return -1;
    }

    /**
     * id is a view id compared with each button's getId, not a list index. The loop stops at the
     * first match. If nothing matches, no state changes and neither the listener nor the logger is
     * called.
     */
    public void selectRadioButton(int id) {
        for (RadioButton radioButton : radioButtonList) {
            if (radioButton.getId() == id) {
                onRadioButtonSelected(radioButton);
                if(this.radioGroupLogger!=null)
                    this.radioGroupLogger.onSelected(id);
                break;
            }
        }
    }

    /**
     * Stored only for callers to read back through getId.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setOnRadioItemSelectedListener(OnRadioItemSelectedListener onRadioItemSelectedListener){
        this.onRadioItemSelectedListener = onRadioItemSelectedListener;
    }

    public static interface OnRadioItemSelectedListener {
        void onRadioItemSelected(RadioGroupHelper radioGroupHelper);

    }

}
