/*
 * Holds the data for one list row: the permission name, the title, description and icon resource
 * ids, and a mutable collapse flag. The flag starts true, so descriptions start hidden, and the
 * adapter flips it on each tap.
 */
package com.kakao.base.permission;

public class PermissionModel {
    int permissionTitleResId;
    int permissionDescriptionResId;
    int permissionIconResId;
    String permission;
    boolean isCollapsed = true;

    public PermissionModel(String permission, int permissionTitleResId, int permissionDescriptionResId, int permissionIconResId) {
        this.permission = permission;
        this.permissionTitleResId = permissionTitleResId;
        this.permissionDescriptionResId = permissionDescriptionResId;
        this.permissionIconResId = permissionIconResId;
    }
}
