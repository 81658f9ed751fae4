/*
 * Checks that a listener removing itself inside onUpdated does not disturb the round in progress.
 * The other listener still runs in that round, and the removed one is not called on the next
 * update.
 */
package com.kakao.base.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BaseModelTest {

    @Test
    public void aListenerMayLeaveWhileNotified() {
        final BaseModel model = new BaseModel();
        final List<String> calls = new ArrayList<>();
        model.addListener(new BaseModel.ModelListener<BaseModel>() {
            @Override
            public void onUpdated(BaseModel m, ModelParam param) {
                calls.add("first");
                m.removeListener(this);
            }
        });
        model.addListener(new BaseModel.ModelListener<BaseModel>() {
            @Override
            public void onUpdated(BaseModel m, ModelParam param) {
                calls.add("second");
            }
        });

        model.update();
        model.update();

        // The first update calls both listeners in order, and the second calls only the one that
        // stayed, giving first, second, second.
        assertEquals(Arrays.asList("first", "second", "second"), calls);
    }
}
