/*
 * Opens the home drawer for the second seed account, reads every row the drawer's adapter builds,
 * then taps each row and checks the screen it opens. Rows are read from fresh views the adapter
 * inflates, so the check follows the adapter's data rather than what is scrolled into view. The
 * screens array lines up with the row positions of that list, and null marks a row with no screen
 * to check. Each opened screen is closed with back before the drawer is opened again.
 */
package com.kakao.channel.home.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.account.AccountInfoFragmentActivity;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.createchannel.CreateChannelActivity;
import com.kakao.channel.home.ChannelHomeFragment;
import com.kakao.channel.home.NoticeActivity;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.info.management.ChannelManagementActivity;
import com.kakao.channel.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drawer of the second seed account (Baker, master of channel 12): its rows, and the screen
 * each opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends WithStubServer {
    /** The second seed account's sign-in, from the launcher (its tests use it too). */
    public static final String[] BAKER = StubServer.signIn("baker@channel.example");

    @Test
    public void theDrawerShowsTheAccountItsChannelsAndMenusAndEachRowOpensItsScreen() throws Throwable {
        Device device = new Device();
        device.play(BAKER);
        // The up button is the toolbar's navigation button. The wait lets the drawer's slide
        // finish before its list is read.
        device.play("menu:android:home", "wait");

        ListView list = device.foreground().findViewById(R.id.drawer_list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a new row each time.
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.tv_title);
            TextView count = row.findViewById(R.id.tv_channel_count);
            // Rows without a title view, rows 1 and 5 below, are recorded as null. A row's channel
            // count follows its title after a space, as in the channel row ending in 1.
            rows.add(title == null ? null : title.getText() + (count == null ? "" : " " + count.getText()));
        }
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(Arrays.asList("Baker", null, app.getString(R.string.drawer_menu_item_my_story_channel) + " 1",
                "Morning Bakery", app.getString(R.string.drawer_menu_item_create_channel), null,
                app.getString(R.string.drawer_menu_item_setting), app.getString(R.string.drawer_menu_item_notification)), rows);

        // Row 3 is the channel Morning Bakery. Choosing it puts the channel home into the content
        // frame and records channel 12 as the last visited.
        device.play("row:drawer_list_view:3", "wait");
        HomeActivity home = (HomeActivity) device.foreground();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChannelHomeFragment);
        assertEquals(12, UserSettingPreference.getInstance().getLastVisitedChannelId());

        // Row 3 is null here because its result was checked above.
        Class<?>[] screens = {AccountInfoFragmentActivity.class, null, ChannelManagementActivity.class, null,
                CreateChannelActivity.class, null, SettingActivity.class, NoticeActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                // Opens the drawer afresh each round, with wait so it has slid open before the row
                // is tapped.
                device.play("menu:android:home", "wait", "row:drawer_list_view:" + i, "wait");
                assertEquals(screens[i], device.foreground().getClass());
                device.play("back");
            }
        }
    }
}
