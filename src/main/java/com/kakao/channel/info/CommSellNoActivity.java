/*
 * Opens the seller type screen with the channel id, the seller type id and the report number as
 * extras. onCreate hands the decoded type and the number to CommSellNoLayout and makes that layout
 * the options menu listener, so the layout's own Save builds the result returned to the caller.
 */
package com.kakao.channel.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

/**
 * Seller type and mail-order report number of the business info, edited for a result: RESULT_OK
 * with SELLER_TYPE (a SellerType id) and REPORT_NO.
 */
@Layout(CommSellNoLayout.class)
public class CommSellNoActivity extends ToolbarBaseOptionMenuHandleActivity<CommSellNoLayout> {
    public static final String SELLER_TYPE = "SELLER_TYPE";
    public static final String REPORT_NO = "REPORT_NO";

    /**
     * The channel id goes under the literal key "extra.channel.id", which is not read back
     * anywhere in this class.
     */
    public static Intent getIntent(Context context, long channelId, int sellerType, String reportNo) {
        return new Intent(context, CommSellNoActivity.class)
                .putExtra("extra.channel.id", channelId)
                .putExtra(SELLER_TYPE, sellerType)
                .putExtra(REPORT_NO, reportNo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing SELLER_TYPE extra is read as -1 and passed as is to SellerType.getSellerType,
        // which decides what that id maps to.
        layout.setData(SellerType.getSellerType(getIntent().getIntExtra(SELLER_TYPE, -1)), getIntent().getStringExtra(REPORT_NO));
        setOptionsMenuListener(layout);
    }
}
