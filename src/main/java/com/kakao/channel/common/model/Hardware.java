/*
 * Singleton that derives device identifiers and reads timezone and SIM details. getDeviceUUID
 * strips zeros and whitespace from the Android ID, hashes it with SHA-256 and caches the hex
 * result for the instance's lifetime. OldDeviceUUIDUtils keeps a separate SHA-1 scheme built from
 * the phone's device id or from model and serial, reached through the two deprecated getters. The
 * TelephonyManager is fetched once in the private constructor and reused for SIM queries.
 */
package com.kakao.channel.common.model;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.kakao.base.application.BaseGlobalApplication;
import com.kakao.base.log.Logger;
import com.kakao.base.model.BaseHardware;
import com.kakao.channel.util.PermissionUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;

/**
 * 장치 정보
 */
public class Hardware extends BaseHardware {

    /**
     * lazy 초기화를 위해 static class 사용
     *
     */
    private static class LazyHolder {
        /**
         * Created on the first getInstance call, when the JVM initialises this holder class. Class
         * initialisation runs once, so only one Hardware is built.
         */
        static final Hardware INSTANCE = new Hardware();
    }

    /**
     * Cache for getDeviceUUID. Null means not computed yet, so a null hash result is recomputed on
     * the next call.
     */
    private String encryptedDeviceUUID = null;

    private TelephonyManager tManager = null;

    /**
     * Runs once via LazyHolder and needs the global application context to be available already.
     */
    private Hardware() {
        tManager = (TelephonyManager) BaseGlobalApplication.getGlobalApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Deprecated
    static class OldDeviceUUIDUtils {

        /**
         * Lookup table indexed by nibble values 0 to 15.
         */
        static final char[] hexChars = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
        };

        private OldDeviceUUIDUtils() {}

        /**
         * TELEPHONY 서비스에서 가져올 수 없는 경우 값 자체를 반환하지 않거나,
         * 0000000...이 반환될 수 있는데, 이런 경우 아래와 같은 해쉬되기 전의 코드 형태로
         * hash 이전에 제거, hash 결과가 중복으로 사용되는 것을 방지함.
         */
        public static String generateDeviceUUID(Context context) {
            String telephonyDeviceUUID = getDeviceUUIDFromTelephonyService(context);
            // Every '0' and whitespace character is removed, not only leading ones. For example,
            // "35 0012" becomes "3512".
            telephonyDeviceUUID = stripZeroOrSpace(telephonyDeviceUUID);

            Logger.d("Telephony: " + telephonyDeviceUUID);
            // "SHA" selects SHA-1, so the result is 40 hex characters, or null if the algorithm is
            // unavailable.
            String hashedUUID = hash(String.format("SDK-%s", telephonyDeviceUUID));

            return hashedUUID;
        }

        /**
         * Used when the phone id cannot be read: it builds MODEL-serial, strips zeros and
         * whitespace from the whole string, prefixes SDK- and hashes. For example, model "Pixel 4"
         * with serial "0A10" gives "Pixel 4-0A10", and "SDK-Pixel4-A1" is hashed.
         */
        public static String generateDeviceUUIDWhenNotPermission(Context context) {
            String deviceUUID = String.format("SDK-%s", stripZeroOrSpace(makeDeviceUUIDWithModelAndSerialNo()));
            return hash(deviceUUID);
        }

        /**
         * Returns null when READ_PHONE_STATE is not granted or the telephony service is absent;
         * otherwise it returns the TelephonyManager device id.
         */
        private static String getDeviceUUIDFromTelephonyService(Context context) {
            String imei = null;
            if (PermissionUtil.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tManager == null) return null;
                imei = tManager.getDeviceId();
            }
            return imei;
        }

        private static String getSerial() {
            return Build.SERIAL;
        }

        /**
         * Build.getSerial needs READ_PHONE_STATE, so without it an empty serial is used and the
         * string ends as MODEL- before stripping.
         */
        @TargetApi(Build.VERSION_CODES.P)
        private static String getSerialP() {
            if (PermissionUtil.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                return Build.getSerial();
            }
            return "";
        }

        /**
         * getBytes uses the platform default charset. A missing algorithm is printed and yields
         * null instead of an exception.
         */
        private static String hash(String stringToHash) {
            {
                MessageDigest digest = null;
                byte[] SHA_digest = null;

                try {
                    digest = MessageDigest.getInstance("SHA");
                    digest.reset();
                    digest.update(stringToHash.getBytes());
                    SHA_digest = digest.digest();
                    return toHexString(SHA_digest);
                }
                catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }

        private static String makeDeviceUUIDWithModelAndSerialNo() {

            int osVer = android.os.Build.VERSION.SDK_INT;

            String serial;
            // API 28 and above take the permission-checked path; older releases read the
            // Build.SERIAL field directly.
            if (osVer >= Build.VERSION_CODES.P) {
                serial = getSerialP();
            } else {
                serial = getSerial();
            }

            return String.format("%s-%s", Build.MODEL, serial);
        }



        private static String stripZeroOrSpace(String value) {
            if (value == null) {
                return null;
            } else {
                return value.replaceAll("[0\\s]", "");
            }
        }

        private static String toHexString(byte[] bytes) {
            if (bytes == null)
                return null;

            StringBuilder hexStringBuilder = new StringBuilder();
            for (byte aByte : bytes) {
                hexStringBuilder.append(hexChars[(aByte & 0xf0) >> 4]);
                hexStringBuilder.append(hexChars[aByte & 0x0f]);
            }

            return hexStringBuilder.toString();
        }
    }

    public static Hardware getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Same steps as the old scheme's hash but with SHA-256: the 32-byte digest becomes 64 hex
     * characters, or null if the algorithm is missing.
     */
    private static String hash(String stringToHash) {
        {
            MessageDigest digest = null;
            byte[] SHA_digest = null;

            try {
                digest = MessageDigest.getInstance("SHA-256");
                digest.reset();
                digest.update(stringToHash.getBytes());
                SHA_digest = digest.digest();
                return toHexString(SHA_digest);
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * True on API 29 and above, 29 included.
     */
    public static boolean isOverQ() {
        int osVer = android.os.Build.VERSION.SDK_INT;
        return osVer >= Build.VERSION_CODES.Q;
    }

    /**
     * True on API 30 and above, 30 included.
     */
    public static boolean isOverR() {
        int osVer = android.os.Build.VERSION.SDK_INT;
        return osVer >= Build.VERSION_CODES.R;
    }

    private static String stripZeroOrSpace(String value) {
        if (value == null) {
            return null;
        } else {
            return value.replaceAll("[0\\s]", "");
        }
    }

    /**
     * Bytes -> Hex String
     */
    static final char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * Writes two lowercase hex digits per byte, high nibble first. Masking with 0xf0 before
     * shifting drops sign extension, so byte -1 (0xff) gives indexes 15 and 15 ("ff"), and 0x0a
     * gives "0a".
     */
    private static String toHexString(byte[] bytes) {
        if (bytes == null)
            return null;

        StringBuilder hexStringBuilder = new StringBuilder();
        for (final byte aByte : bytes) {
            hexStringBuilder.append(hexChars[(aByte & 0xf0) >> 4]);
            hexStringBuilder.append(hexChars[aByte & 0x0f]);
        }

        return hexStringBuilder.toString();
    }

    /**
     * The raw offset ignores daylight saving and is truncated toward zero to whole hours. UTC+5:30
     * (19,800,000 ms) gives 5, and UTC-3:30 gives -3.
     */
    private int calcTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getRawOffset() / (3600 * 1000);
    }

    private static String generateDeviceUUID() {

        String androidID = Settings.Secure.getString(BaseGlobalApplication.getGlobalApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // stripZeroOrSpace passes a null ID through unchanged.
        androidID = stripZeroOrSpace(androidID);
        Logger.d("Android ID: " + androidID);

        String hashedUUID = hash(String.format("SDK-%s", androidID));

        return hashedUUID;
    }

    /**
     * Computes on the first call and returns the cached hash afterwards. Since the instance is a
     * singleton, the value is shared process-wide.
     */
    public String getDeviceUUID() {
        if (null != encryptedDeviceUUID) {
            return encryptedDeviceUUID;
        }
        encryptedDeviceUUID = generateDeviceUUID();
        return encryptedDeviceUUID;
    }

    /**
     * Recomputes on every call, with no caching, from the phone-id based scheme.
     */
    @Deprecated
    public String getOldDeviceUUID() {
        return OldDeviceUUIDUtils.generateDeviceUUID(BaseGlobalApplication.getGlobalApplicationContext());
    }

    /**
     * 합쳐지기 전 이전 버전에서 사용하던 deviceUUID를 생성하는 곳.
     * 신규 버전과 호환성을 맞추기 위해 필요함.
     */
    @Deprecated
    public String getOldDeviceUUIDWhenNotPermission() {
        return OldDeviceUUIDUtils.generateDeviceUUIDWhenNotPermission(BaseGlobalApplication.getGlobalApplicationContext());
    }

    public int getTimeZone() {
        return calcTimeZone();
    }

    /**
     * Both SIM getters delegate to the TelephonyManager captured in the constructor.
     */
    public String getUSIMCountryISO() {
        return tManager.getSimCountryIso();
    }

    public String getUSIMOperator() {
        return tManager.getSimOperator();
    }
}
