/*
 * Static holder for permission arrays, permission names and request codes. MandatoryPermissions,
 * Permissions and PhoneNumberPermission are read from APICompatibility once, when the class loads.
 * They are public and not final, so other code can reassign them. RC_CAMERA and RC_REC_AUDIO
 * differ from the 122 that PermissionActivity uses.
 */
package com.kakao.base.permission;

import android.Manifest;

import com.kakao.base.compatibility.APICompatibility;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static String[] MandatoryPermissions = APICompatibility.getInstance().getMandatoryPermissions();
    public static String[] Permissions = APICompatibility.getInstance().getPermissions();

    public static final int RC_CAMERA = 101;
    public static final int RC_REC_AUDIO = 102;
    public static String PhoneNumberPermission = APICompatibility.getInstance().getPhoneNumberPermission();
    public static String CameraPermission = Manifest.permission.CAMERA;
    public static String RecordAudioPermission = Manifest.permission.RECORD_AUDIO;

    /**
     * Copies the varargs into a new mutable list in the same order. Duplicates are kept, and no
     * arguments gives an empty list.
     */
    public static List<String> createPermissionList(String... permissions) {
        List<String> permissionsList = new ArrayList<>();
        for (String permission : permissions) {
            permissionsList.add(permission);
        }
        return permissionsList;
    }
}
