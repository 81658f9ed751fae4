/*
 * A screen that lists the permissions the app still lacks, and closes itself once every mandatory
 * permission is held. onCreate builds a PermissionPresenter around the layout, and the presenter
 * fills the list. A tap on the button goes through the layout to presenter.requestPermission. The
 * system result comes back to onRequestPermissionsResult, which either finishes the screen or
 * forwards the result to EasyPermissions and rebuilds the list. When a denial is permanent,
 * onPermissionsDenied opens the settings dialog, and returning from settings lands in
 * onActivityResult, which checks again.
 */
package com.kakao.base.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.kakao.base.annotation.Layout;
import com.kakao.base.application.ApplicationHelper;
import com.kakao.channel.R;
import com.kakao.channel.ui.activity.BaseFragmentActivity;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@Layout(PermissionLayout.class)
public class PermissionActivity extends BaseFragmentActivity<PermissionLayout> implements EasyPermissions.PermissionCallbacks {
    /**
     * The request code the presenter uses for the whole permission request.
     * onRequestPermissionsResult does not compare against it.
     */
    static final int RC_READ_PHONE_STATE = 122;

    PermissionContract.Presenter presenter;

    public static Intent getIntent(Context context) {
        return new Intent(context, PermissionActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the settings dialog is handled here. If the mandatory set is still
        // incomplete, the user sees a toast and stays on this screen.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, PermissionUtils.MandatoryPermissions)) {
                finish();
            } else {
                Toast.makeText(this, R.string.desc_mandatory_permission_request, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Overridden as a no-op; this screen issues its requests through the presenter instead.
     */
    @Override
    protected void defaultPermission() {
        // ignore
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the normal back handling, so backing out of this screen also calls
        // finishPackage.
        ApplicationHelper.getInstance().finishPackage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come after super.onCreate because it uses layout. The presenter's constructor
        // registers itself with the view and attaches the adapter, and init then fills it.
        presenter = new PermissionPresenter(this, layout);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PermissionPresenter.end does nothing, so this call has no effect at present.
        presenter.end();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A plain denial only leaves the refreshed list on screen. A permanent denial, where the
        // prompt will not appear again, opens the settings dialog, whose result returns under
        // DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.label_mandatory_permission_request)
                    .setRationale(R.string.desc_mandatory_permission_request)
                    .build()
                    .show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // ignore
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checks the actual grant state rather than grantResults, so the screen finishes once the
        // mandatory set is held, even if other requested permissions were denied.
        if (EasyPermissions.hasPermissions(this, PermissionUtils.MandatoryPermissions)) {
            finish();
        } else {
            // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied.
            // init then rebuilds the list so that rows for newly granted permissions disappear.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
            presenter.init();
        }
    }
}
