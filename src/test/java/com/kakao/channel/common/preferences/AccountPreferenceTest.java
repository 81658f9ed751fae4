/*
 * Checks that AccountPreference stores tokens encrypted by SimpleEncryptor, with the device UUID
 * as salt, by reading the raw shared preferences and encrypting values by hand.
 */
package com.kakao.channel.common.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.kakao.base.util.SimpleEncryptor;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.model.Hardware;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountPreferenceTest {

    private static final String TOKEN = "dG9rZW4tMTIz";

    @Test
    public void tokensAreKeptEncryptedUnderTheDeviceSalt() {
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("account.preference", Context.MODE_PRIVATE);
        // The salt is the bytes of the device UUID, the same salt the stored value is expected to
        // decrypt under.
        byte[] salt = Hardware.getInstance().getDeviceUUID().getBytes();

        AccountPreference.getInstance().setRefreshToken(TOKEN);
        String sealed = stored.getString(StringKeySet.refresh_token, null);
        // The stored string must not contain the plain token, yet must decrypt back to it.
        assertFalse(sealed.contains(TOKEN));
        assertEquals(TOKEN, new SimpleEncryptor(salt).decrypt(sealed));

        // A token another run stored is read back; one sealed under another device's salt is not
        // taken (the legacy salts are tried only up to SDK 28).
        stored.edit().putString(StringKeySet.access_token, new SimpleEncryptor(salt).encrypt(TOKEN)).commit();
        assertEquals(TOKEN, AccountPreference.getInstance().getAccessToken());
        // After clear, the refresh token reads back as an empty string.
        AccountPreference.getInstance().clear();
        assertEquals("", AccountPreference.getInstance().getRefreshToken());
        // A value sealed under another salt reads back as an empty string rather than as garbled
        // text.
        stored.edit().putString(StringKeySet.access_token, new SimpleEncryptor("other".getBytes()).encrypt(TOKEN)).commit();
        assertEquals("", AccountPreference.getInstance().getAccessToken());
    }
}
