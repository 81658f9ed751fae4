/*
 * Keeps the signed-in account's tokens and profile in the "account.preference" store. The access
 * token, refresh token and account JSON are encrypted by SimpleEncryptor under a device-UUID salt.
 * Each getter returns its in-memory copy once it has one; otherwise it decrypts the stored value,
 * falls back to getOldToken for values written under older UUID salts, and on success writes the
 * value back under the current salt. Setters update the cache and the store together, and clear
 * drops both. Expiry time and token type are stored unencrypted.
 */
package com.kakao.channel.common.preferences;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kakao.base.log.Logger;
import com.kakao.base.model.BaseSharedPreference;
import com.kakao.base.util.SimpleEncryptor;
import com.kakao.channel.common.account.AccountModel;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.model.Hardware;

import java.lang.reflect.Modifier;

public class AccountPreference extends BaseSharedPreference {
    /**
     * Taken once per instance from the current device UUID; a value encrypted under any other salt
     * fails to decrypt here and falls through to getOldToken.
     */
    private final byte[] salt = Hardware.getInstance().getDeviceUUID().getBytes();

    private String accessToken;

    private AccountModel account;
    private String refreshToken;

    private AccountPreference() {
        super("account.preference");
    }

    public static AccountPreference getInstance() {
        return BaseSharedPreference.getInstance(AccountPreference.class);
    }

    /**
     * Tries the old UUID salt first, then the no-permission UUID salt, and returns the second
     * result even if it is empty; on API levels above 28 it returns "" without reading the store.
     */
    @Deprecated
    private String getOldToken(String key) {
        if (Build.VERSION.SDK_INT > 28) {
            return "";
        }
        byte[] oldSalt = Hardware.getInstance().getOldDeviceUUID().getBytes();
        SimpleEncryptor simpleEncryptor = new SimpleEncryptor(oldSalt);
        String value = simpleEncryptor.decrypt(getString(key, null));
        if (TextUtils.isEmpty(value)) {
            byte[] oldNoPermissionSalt = Hardware.getInstance().getOldDeviceUUIDWhenNotPermission().getBytes();
            SimpleEncryptor oldNoPermissionSimpleEncryptor = new SimpleEncryptor(oldNoPermissionSalt);
            value = oldNoPermissionSimpleEncryptor.decrypt(getString(key, null));
        }

        return value;
    }

    /**
     * Accepts only a non-empty string that decodes as URL-safe Base64, contains no newline and has
     * every byte positive, so NUL and any non-ASCII byte are rejected (0xC3 is -61 as a signed
     * byte). Any exception thrown during these checks yields false.
     */
    private static boolean isValidAccessToken(String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            try {
                Base64.decode(accessToken, Base64.URL_SAFE);
                if (accessToken.indexOf('\n') >= 0) {
                    throw new IllegalArgumentException("access token should not contain a new line character.");
                }
                for (byte b : accessToken.getBytes()) {
                    if (b <= 0 || b > (byte) 0x7f || b == '\n') {
                        throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
                    }
                }
                return true;
            } catch (Exception ignore) {

            }
        }

        return false;
    }

    @Override
    public synchronized void clear() {
        super.clear();
        accessToken = null;
        account = null;
        refreshToken = null;
    }

    /**
     * An empty cache counts as absent, so after a failed lookup stores "" every call repeats the
     * decrypt and migration attempt.
     */
    public synchronized String getAccessToken() {
        if (!TextUtils.isEmpty(accessToken))
            return accessToken;

        SimpleEncryptor encryptor = new SimpleEncryptor(salt);
        String encrypted = getString(StringKeySet.access_token, null);
        String token = encryptor.decrypt(encrypted);

        if (isValidAccessToken(token)) {
            accessToken = token;
        } else {
            token = getOldToken(StringKeySet.access_token);
            if (isValidAccessToken(token)) {
                accessToken = token;
                // Re-saves the token under the current salt through setAccessToken, which also
                // triggers initializeStickerItems.
                setAccessToken(accessToken);
            } else {
                accessToken = "";
            }
        }

        return accessToken;
    }

    /**
     * Not synchronized, unlike the token accessors. With nothing stored it returns a fresh
     * AccountModel that is not cached; if parsing throws, the warning is logged and null is
     * returned.
     */
    public AccountModel getAccountModel() {
        if (account != null)
            return account;

        String encrypted = getString(StringKeySet.account, null);
        if (encrypted == null)
            return new AccountModel();

        String accountJson;
        SimpleEncryptor encryptor = new SimpleEncryptor(salt);
        accountJson = encryptor.decrypt(encrypted);
        if (accountJson == null)
            accountJson = getOldToken(StringKeySet.account);
        try {
            // These Gson settings must match the ones in setAccountModel, which writes this JSON;
            // the parsed model is then re-saved under the current salt.
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                    .create();
            account = gson.fromJson(accountJson, AccountModel.class);
            setAccountModel(account);
        } catch (Exception e) {
            Logger.w(e);
        }
        return account;
    }

    public long getExpireTime() {
        return getLong(StringKeySet.expiredTime, 0L);
    }

    public synchronized String getRefreshToken() {
        // Any non-null cache counts, including "", unlike getAccessToken; a null result from both
        // decrypts stays uncached and is retried on the next call.
        if (refreshToken != null)
            return refreshToken;

        SimpleEncryptor encryptor = new SimpleEncryptor(salt);
        String encrypted = getString(StringKeySet.refresh_token, null);
        refreshToken = encryptor.decrypt(encrypted);
        if (TextUtils.isEmpty(refreshToken)) {
            refreshToken = getOldToken(StringKeySet.refresh_token);
            if (!TextUtils.isEmpty(refreshToken))
                setRefreshToken(refreshToken);
        }
        return refreshToken;
    }

    public String getTokenType() {
        return getString(StringKeySet.token_type, null);
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        SimpleEncryptor encryptor = new SimpleEncryptor(salt);
        String encrypted = encryptor.encrypt(accessToken);
        putString(StringKeySet.access_token, encrypted);
        // Runs on every call with the new token, after the store has been updated.
        GlobalApplication.getGlobalApplicationContext().initializeStickerItems(accessToken);
    }

    public void setAccountModel(AccountModel account) {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                .create();
        String accountJson = gson.toJson(account);
        SimpleEncryptor encryptor = new SimpleEncryptor(salt);
        String encrypted = encryptor.encrypt(accountJson);
        putString(StringKeySet.account, encrypted);
        this.account = account;
        // A non-empty birthday is also copied, unencrypted, to the default_birth key.
        if (this.account != null && !TextUtils.isEmpty(this.account.getBirthday())) {
            putString(StringKeySet.default_birth, this.account.getBirthday());
        }
    }

    public void setExpireTime(long expireTime) {
        putLong(StringKeySet.expiredTime, expireTime);
    }

    public synchronized void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        SimpleEncryptor encryptor = new SimpleEncryptor(salt);
        String encrypted = encryptor.encrypt(refreshToken);
        putString(StringKeySet.refresh_token, encrypted);
    }

    public void setTokenType(String tokenType) {
        putString(StringKeySet.token_type, tokenType);
    }
}
