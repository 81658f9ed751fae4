/*
 * Checks that LikeThumbnailListView shows at most six like thumbnails, followed by a more button
 * whose label counts the likes not shown. row builds the view with an adapter of placeholder
 * thumbnails and sets the total like count. It then measures and lays the view out at 1000 by 40
 * pixels before the assertions read its children.
 */
package com.kakao.channel.common.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LikeThumbnailListViewTest {

    private static LikeThumbnailListView row(int likes, int totalCount) {
        LikeThumbnailListView view = new LikeThumbnailListView(RuntimeEnvironment.getApplication());
        String[] names = new String[likes];
        for (int i = 0; i < likes; i++) {
            names[i] = "p" + i;
        }
        // Layout resource 0 is never inflated, because getView is overridden to return a plain 40
        // by 40 view, reusing convertView when one is given.
        view.setAdapter(new ArrayAdapter<String>(view.getContext(), 0, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View thumbnail = convertView != null ? convertView : new View(getContext());
                thumbnail.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
                thumbnail.setTag("thumbnail");
                return thumbnail;
            }
        });
        view.setTotalCount(totalCount);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 40);
        return view;
    }

    @Test
    public void showsAtMostSixThumbnailsAndCountsTheRestOnTheMoreButton() {
        LikeThumbnailListView view = row(8, 20);
        // Eight likes with a total of 20 give six thumbnails plus the more button at index 6,
        // labelled +14, which is 20 minus the 6 shown.
        assertEquals(7, view.getChildCount());
        assertEquals("+14", ((TextView) view.getChildAt(6)).getText().toString());

        // Laid out again with every like shown, the plain more button takes the place.
        LikeThumbnailListView all = row(3, 3);
        assertEquals(4, all.getChildCount());
        assertEquals(View.VISIBLE, all.getChildAt(3).getVisibility());
    }
}
