/*
 * Creates channels through the two creation screens and through ChannelHelper against the stub
 * server. stepOne signs BAKER in and fills the first screen from the drawer. stepTwo picks the
 * first parent and child categories and a keyword, then submits, and dialogMessage reads whatever
 * alert is up. The tests check the POST to /sp/profiles, the screen the app lands on, the stored
 * last channel, the drawer's titles, the server's field error and the name and id checks. The last
 * test counts the master limit: BAKER starts with one channel, two creations succeed and the third
 * is refused.
 */
package com.kakao.channel.createchannel;

import static com.kakao.channel.home.drawer.DrawerTest.BAKER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.common.ChannelHelper;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.ApiListenerModel;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.home.ChannelHomeFragment;
import com.kakao.channel.home.drawer.DrawerMenu;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Creating a channel from the drawer: step 1 (name search, story id check), step 2 (categories,
 * keyword check), POST /sp/profiles; the server's field errors and its three-channel limit.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateChannelTest extends WithStubServer {
    /**
     * Drawer row 4 opens the creation; the name varies per test so that one test can send a name
     * the server refuses.
     */
    private static Device stepOne(String name) throws Throwable {
        Device device = new Device();
        device.play(BAKER);
        device.play("menu:android:home", "wait", "row:drawer_list_view:4", "wait", "type:channelName=" + name,
                "type:channelId=ryehouse", "type:et_status_message=Fresh every day", "tap:tv_next");
        return device;
    }

    private static void stepTwo(Device device) throws Throwable {
        // The second keyword is typed empty so only one keyword is sent; the final wait lets the
        // POST's answer arrive before the caller checks.
        device.play("tap:et_parent_category", "row:android:select_dialog_listview:0", "tap:et_child_category",
                "row:android:select_dialog_listview:0", "type:channelKeyword1=rye", "type:channelKeyword2=", "tap:tv_next", "wait");
    }

    /**
     * Returns null when no dialog has been shown or the latest one is dismissed, so a closed alert
     * reads as no message.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void aChannelCreatedInTwoStepsOpensAndTheDrawerListsIt() throws Throwable {
        Device device = stepOne("Rye House");
        assertTrue(device.foreground() instanceof CreateChannelSubInfoActivity);
        // Opening the child category before any parent is chosen gives the select-category alert.
        device.play("tap:child_category_layout");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_message_select_category), dialogMessage());
        device.play("dialog:ok");
        stepTwo(device);

        assertTrue(StubServer.takeRequests().contains("POST channel-api.example/sp/profiles 200"));
        HomeActivity home = (HomeActivity) device.foreground();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChannelHomeFragment);
        // The new channel is stored as the last visited one; the stub server gives it id 13.
        assertEquals(13, UserSettingPreference.getInstance().getLastVisitedChannelId());
        ListView drawer = home.findViewById(R.id.drawer_list_view);
        List<String> titles = new ArrayList<>();
        // Every drawer title is collected so the failure message shows the whole list.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((DrawerMenu) drawer.getAdapter().getItem(i)).getTitle());
        }
        assertTrue(titles.toString(), titles.contains("Rye House"));
    }

    @Test
    public void anotherParentCategoryOpensItsChildrenAtTheFirst() throws Throwable {
        Device device = stepOne("Rye House");
        // Parent 0 with child 1 is chosen, then parent 1; reopening the child picker must check
        // its first row, not row 1 from the old parent.
        device.play("tap:et_parent_category", "row:android:select_dialog_listview:0", "tap:et_child_category",
                "row:android:select_dialog_listview:1", "tap:et_parent_category", "row:android:select_dialog_listview:1",
                "tap:et_child_category");
        assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }

    @Test
    public void aNameTheServerRefusesShowsItsFieldError() throws Throwable {
        // The ampersand makes the server answer 400; the app stays on the second screen and shows
        // the field error.
        Device device = stepOne("Rye & Co");
        stepTwo(device);

        assertTrue(StubServer.takeRequests().contains("POST channel-api.example/sp/profiles 400"));
        assertTrue(device.foreground() instanceof CreateChannelSubInfoActivity);
        assertEquals("[이름] Use letters, numbers and spaces only.", dialogMessage());
    }

    @Test
    public void aTakenNameOrAFailedIdCheckKeepsNextOff() throws Throwable {
        Device device = new Device();
        device.play(BAKER);
        // Typing a name BAKER's channel already uses marks the name unavailable.
        device.play("open:storychannel://create", "type:channelName=Morning Bakery", "type:channelId=ryehouse");
        TextView nameCheck = device.foreground().findViewById(R.id.tv_name_check);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.label_channel_name_unavailable), nameCheck.getText().toString());

        // The id is then changed to ab, so the id label reflects that last id, and next must do
        // nothing.
        device.play("type:channelName=Rye House", "type:channelId=ryehouse", "type:et_status_message=Fresh every day",
                "type:channelId=ab", "type:et_status_message=Fresh every day", "type:et_status_message=Fresh every day!");
        TextView idCheck = device.foreground().findViewById(R.id.tv_id_check);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.label_channel_id_unavailable), idCheck.getText().toString());
        // Drained so the empty check below proves that tapping next sent nothing.
        StubServer.takeRequests();
        device.play("tap:tv_next");
        assertTrue(device.foreground() instanceof CreateChannelActivity);
        assertTrue(StubServer.takeRequests().isEmpty());
    }

    /**
     * The limit of three channels an account is master of: the server refuses a fourth, and the
     * app's create link, reading the channel list, alerts instead of opening the creation.
     */
    @Test
    public void aMasterOfThreeChannelsCanCreateNoMore() throws Throwable {
        Device device = new Device();
        device.play(BAKER);
        final List<String> outcomes = new ArrayList<>();
        for (String name : new String[]{"Rye House", "Crumb", "Oven"}) {
            // The story id is the name lower-cased, with spaces turned to underscores, plus _id,
            // so Rye House gives rye_house_id; the keyword is the name's first word.
            ChannelHelper.getInstance().create(device.foreground(), new ProfileCreationModel.ProfileCreationModelBuilder(
                    name.toLowerCase().replace(" ", "_") + "_id", name).statusMessage("Fresh every day").categoryId(2)
                    .addKeyword(name.split(" ")[0]).apiListener(new ApiListenerModel<ChannelCreatedModel, CreateChannelErrorModel>(
                            CreateChannelErrorModel.class) {
                        @Override
                        public void onApiSuccess(ChannelCreatedModel result) {
                            outcomes.add("created " + result.getDisplayName());
                        }

                        @Override
                        public void onApiNotSuccess(CreateChannelErrorModel error, int statusCode) {
                            // A refusal records the status code and the server's message, so the
                            // list shows which call failed and why.
                            outcomes.add(statusCode + " " + error.getMessage());
                        }
                    }).build());
            // Waiting after each call keeps the three requests and their outcomes in order.
            device.play("wait");
        }
        // BAKER already masters channel 12, so two creations reach the limit of three and the
        // third is refused with 403.
        assertEquals("[created Rye House, created Crumb, 403 You can own up to 3 channels.]", outcomes.toString());

        // The empty listener only makes the app fetch its channel list, which the create link
        // reads; the wait lets that fetch land first.
        ChannelHelper.getInstance().retrieveChannels(new ApiListener<List<Member>>() {
            @Override
            public void onApiSuccess(List<Member> result) {
            }
        });
        device.play("wait", "open:storychannel://create");
        // The link stays on HomeActivity and shows the limit alert instead of opening the creation
        // screen.
        assertTrue(device.foreground() instanceof HomeActivity);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_channel_creation_limitation), dialogMessage());
    }
}
