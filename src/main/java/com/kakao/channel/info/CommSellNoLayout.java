/*
 * Holds the chosen SellerType in a field that starts as NONE. setData and the picker dialog both
 * go through setSellerType, which stores the type, shows its name and toggles the report-number
 * row and its divider. The Save action reads that field when it builds the result intent, so the
 * type picked last is the one returned.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.widget.ClearableEditText;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

/**
 * View of the seller type screen. The report number is asked only of a mail-order seller; Save
 * returns the type's id and the number to the caller.
 */
@LayoutId(R.layout.comm_sell_no_layout)
public class CommSellNoLayout extends ToolbarBaseLayout implements ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener {
    @BindView(R.id.et_seller_type)
    EditText vSellerType;
    @BindView(R.id.et_report_no)
    ClearableEditText vReportNo;
    @BindView(R.id.l_report_no)
    View reportNoLayout;
    @BindView(R.id.divider)
    View divider;

    /**
     * Starting at NONE gives the dialog's checked position and Save a type even before setData
     * runs.
     */
    private SellerType sellerType = SellerType.NONE;

    public CommSellNoLayout(Activity activity) {
        super(activity);
    }

    public void setData(SellerType sellerType, String reportNo) {
        setSellerType(sellerType);
        // The number is set even when the row is hidden, so it stays in the field and shows again
        // if COMM_SELL is picked later.
        vReportNo.setText(reportNo);
    }

    private void setSellerType(SellerType sellerType) {
        this.sellerType = sellerType;
        vSellerType.setText(sellerType.name);
        // Row and divider share one visibility: COMM_SELL makes both VISIBLE, and every other type
        // makes both GONE, which also removes their space from the layout.
        int reportNoVisibility = sellerType == SellerType.COMM_SELL ? View.VISIBLE : View.GONE;
        reportNoLayout.setVisibility(reportNoVisibility);
        divider.setVisibility(reportNoVisibility);
    }

    @OnClick(R.id.et_seller_type)
    public void showSellerType() {
        // The checked item is sellerType.position, an index into getSellerTypeNames.
        // getSellerTypeByPosition maps the tapped index back, so both must list the types in the
        // same order.
        new AlertDialog.Builder(getActivity()).setSingleChoiceItems(SellerType.getSellerTypeNames(), sellerType.position,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSellerType(SellerType.getSellerTypeByPosition(which));
                        // Picking an entry applies it and closes the dialog at once, with no
                        // separate confirm step.
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.next_action, menu);
        View actionView = menu.findItem(R.id.next).getActionView();
        ((TextView) actionView.findViewById(R.id.text)).setText(R.string.save);
        actionView.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A seller exempt from reporting has no report number.
                Intent data = new Intent()
                        .putExtra(CommSellNoActivity.SELLER_TYPE, sellerType.id)
                        .putExtra(CommSellNoActivity.REPORT_NO, sellerType == SellerType.COMM_SELL ? vReportNo.getText() : "");
                // RESULT_OK is set on every Save, even when the type is unchanged, and the screen
                // finishes straight away.
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save tap is handled by the action view's own click listener, so item selection is
        // declined here.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }
}
