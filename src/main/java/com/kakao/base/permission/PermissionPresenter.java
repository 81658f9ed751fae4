/*
 * Builds the list of permissions the app still lacks and starts the system request. The
 * constructor registers with the view, creates the adapter and hands it to the view, and init then
 * fills it. PermissionActivity calls init again after each request result, which drops the rows
 * for granted permissions.
 */
package com.kakao.base.permission;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.kakao.channel.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionPresenter implements PermissionContract.Presenter {
    Activity activity;
    PermissionContract.View view;
    PermissionListAdapter permissionListAdapter;

    List<PermissionModel> permissionModels;

    public PermissionPresenter(Activity activity, PermissionContract.View view) {
        this.activity = activity;
        this.view = view;
        // Registers first so that button taps reach this presenter.
        this.view.setPresenter(this);

        this.permissionListAdapter = new PermissionListAdapter(this.activity);
        this.permissionModels = new ArrayList<>();

        // Calls view.setAdapter, so the layout's list must already be bound when the presenter is
        // built.
        this.setAdapter();
    }

    /**
     * Maps the phone-state permission and both storage permissions to resources. Any other
     * permission, for example CAMERA, returns null and never gets a row, even if it is ungranted.
     */
    private PermissionModel createPermissionModel(String permission) {
        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            return new PermissionModel(
                    permission,
                    R.string.label_permission_phone_state,
                    R.string.desc_permission_phone_state,
                    R.drawable.ico_login_permission_call);
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return new PermissionModel(
                    permission,
                    R.string.label_permission_external_storage,
                    R.string.desc_permission_external_storage,
                    R.drawable.ico_login_permission_data);
        } else {
            return null;
        }
    }

    private void createPermissionModels() {
        // Cleared first so that repeated init calls do not duplicate rows.
        permissionModels.clear();

        for (String permission : PermissionUtils.Permissions) {
            // Each permission is checked on its own. If both storage permissions are listed and
            // ungranted, two rows with the same title and icon appear.
            if (!EasyPermissions.hasPermissions(activity, permission)) {
                PermissionModel permissionModel = createPermissionModel(permission);
                if (permissionModel != null) {
                    permissionModels.add(permissionModel);
                }
            }
        }
    }

    public void bindPermissionModel() {
        createPermissionModels();
        permissionListAdapter.setData(permissionModels);
    }

    @Override
    public void init() {
        this.bindPermissionModel();
    }

    @Override
    public void requestPermission() {
        // Asks for the whole Permissions array, including permissions already held. The result
        // arrives at PermissionActivity.onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, PermissionUtils.Permissions, PermissionActivity.RC_READ_PHONE_STATE);
    }

    @Override
    public void end() {
        // ignore
    }

    public void setAdapter() {
        view.setAdapter(permissionListAdapter);
    }
}
