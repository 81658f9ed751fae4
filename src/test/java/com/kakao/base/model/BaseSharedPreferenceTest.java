/*
 * Tests the preference base class through the app's singleton and a local subclass, with the
 * SharedPreferences store supplied by Robolectric. Typed values round-trip, clear() keeps only the
 * keys that the subclass lists, and the list and string-set helpers handle an absent key, null and
 * removal.
 */
package com.kakao.base.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kakao.channel.common.preferences.RequestParamPreference;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseSharedPreferenceTest {

    /** A preference that keeps one flag through clear(), as UserSettingPreference does. */
    static class KeepingPreference extends BaseSharedPreference {
        private KeepingPreference() {
            super("keeping");
        }

        @Override
        protected List<RemainPreferenceType> remainPreferenceList() {
            // Only the Boolean under "seen" is listed, so it is the one key expected to survive
            // clear().
            return Collections.singletonList(new RemainPreferenceType(Boolean.class, "seen"));
        }
    }

    @Test
    public void valuesRoundTripThroughTheSingleton() {
        RequestParamPreference preference = RequestParamPreference.getInstance();
        assertSame(preference, RequestParamPreference.getInstance());
        // Before any set, the release version reads "0".
        assertEquals("0", preference.getReleaseVersion());

        preference.setReleaseVersion("2.9.14");
        preference.setLastNoticeId(7);
        preference.setLastClientLogCommit(1234567890123L);
        preference.setStoryPlusBadge(true);

        assertEquals("2.9.14", preference.getReleaseVersion());
        assertEquals(7, preference.getLastNoticeId());
        assertEquals(1234567890123L, preference.getLastClientLogCommit());
        assertTrue(preference.isStoryPlusBadgeOn());
    }

    @Test
    public void clearKeepsOnlyTheRemainList() {
        KeepingPreference preference = BaseSharedPreference.getInstance(KeepingPreference.class);
        preference.putBoolean("seen", true);
        preference.putString("token", "abc");

        preference.clear();
        // commit() runs after the clear, and its true result is asserted before anything is read
        // back.
        assertTrue(preference.commit());

        // "seen" survives as true; "token", which is not in the remain list, falls back to the
        // null default.
        assertTrue(preference.getBoolean("seen", false));
        assertNull(preference.getString("token", null));
    }

    @Test
    public void listsAndStringSets() {
        KeepingPreference preference = BaseSharedPreference.getInstance(KeepingPreference.class);
        // A list that was never stored reads as empty, not null.
        assertTrue(preference.getList("order", Integer.class).isEmpty());
        preference.putList("order", Arrays.asList(3, 1, 2));
        // Order is kept: 3, 1, 2 comes back as 3, 1, 2.
        assertEquals(Arrays.asList(3, 1, 2), preference.getList("order", Integer.class));
        preference.putList("order", null);
        // Storing null also reads back as an empty list.
        assertTrue(preference.getList("order", Integer.class).isEmpty());

        assertNull(preference.getStringSet("channels"));
        preference.putStringSet("channels", new HashSet<>(Arrays.asList("1", "2")));
        Set<String> read = preference.getStringSet("channels");
        // Changing the returned set does not change what is stored: the next read still holds both
        // "1" and "2".
        read.remove("1");
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), preference.getStringSet("channels"));
        // removeString also drops a string set stored under the same key.
        preference.removeString("channels");
        assertNull(preference.getStringSet("channels"));
    }
}
