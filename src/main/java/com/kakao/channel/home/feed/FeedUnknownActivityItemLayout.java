/*
 * Inflates the unknown-object layout into the primary stub and sets the click handler right away,
 * since nothing here depends on bind. The layout must contain the unknow_object view; without it,
 * setOnClickListener would be called on null during construction.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.view.View;

import com.kakao.channel.R;
import com.kakao.channel.common.util.IntentUtils;

/**
 * 미지원 Feed 일때, 피드의 아이템을 외부 앱으로 Update를 유도 하는 Layout을 보여준다.
 */
public class FeedUnknownActivityItemLayout extends FeedActivityItemLayout {
    public FeedUnknownActivityItemLayout(final Activity activity) {
        super(activity);
        llObjectPrimary.setLayoutResource(R.layout.feed_activity_unknown_object);
        final View surface = llObjectPrimary.inflate();

        final View unKnownObject = surface.findViewById(R.id.unknow_object);
        unKnownObject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured constructor argument launches the market detail intent, so the
                // click does not depend on any bound model.
                activity.startActivity(IntentUtils.getPackageMarketDetailIntent());
            }
        });
    }
}
