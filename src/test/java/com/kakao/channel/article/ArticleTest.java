/*
 * Drives the post detail screen through Device step strings and checks three kinds of evidence:
 * presenter fields read straight off ArticleDetailActivity, the stub server's drained request log,
 * and dialogs, toasts and clipboard contents. The static helpers build on each other: baker signs
 * in and empties the log, then plays a test's own steps; detail exposes the presenter; and
 * comments and comment read its comment adapter's items in adapter order. ReportAndBlockTest
 * imports baker, detail, comments and LOAVES, so their steps and return types are shared with that
 * class.
 */
package com.kakao.channel.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.kakao.channel.HomeActivity;
import com.kakao.channel.R;
import com.kakao.channel.article.respondent.RespondentTabItem;
import com.kakao.channel.article.respondent.ShareAdapter;
import com.kakao.channel.common.model.ClickableHashTagSpan;
import com.kakao.channel.common.model.DecoratorProfileModel;
import com.kakao.channel.common.widget.LinkTextSpan;
import com.kakao.channel.common.widget.MentionSpan;
import com.kakao.channel.home.ChannelHomeFragment;
import com.kakao.channel.home.CommentModel;
import com.kakao.channel.home.LikeModel;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.channel.media.image.MultipleImageViewerActivity;
import com.kakao.channel.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A post of channel 12 read, commented on and managed by its master (the seed's second account):
 * the detail from the feed and from the article link, comments and their actions, the owner's
 * menu and the taps on the post's content.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends WithStubServer {
    /** The second account, from the launcher to channel 12's home. */
    static final String[] BAKER_HOME = StubServer.signIn("baker@channel.example", "tap:channel_name");
    /** The post with two images and five comments, by its link. */
    static final String LOAVES = "open:storychannel://channels/12/activities/12.2";

    /**
     * Plays the sign-in first and drains the log, so takeRequests in a test sees only requests
     * made by the given steps, which run in the order passed.
     */
    static Device baker(String... steps) throws Throwable {
        Device device = new Device();
        device.play(BAKER_HOME);
        StubServer.takeRequests();
        device.play(steps);
        return device;
    }

    /**
     * Casts the foreground to ArticleDetailActivity, so it fails with an exception unless the
     * detail screen is in front.
     */
    static ArticleDetailPresenterImpl detail(Device device) {
        return ((ArticleDetailActivity) device.foreground()).articleDetailPresenter;
    }

    /**
     * Copies the texts of the adapter's current items in adapter order, so a test can compare the
     * whole list as one string such as "[a, b]".
     */
    static List<String> comments(Device device) {
        List<String> texts = new ArrayList<>();
        for (CommentModel comment : detail(device).commentRecyclerViewAdapter.items) {
            texts.add(comment.getText());
        }
        return texts;
    }

    /**
     * Returns the first comment whose text matches exactly; when none does, the AssertionError
     * lists the texts that are present, to show what loaded.
     */
    static CommentModel comment(Device device, String text) {
        for (CommentModel comment : detail(device).commentRecyclerViewAdapter.items) {
            if (comment.getText().equals(text)) {
                return comment;
            }
        }
        throw new AssertionError("no comment " + text + " in " + comments(device));
    }

    /**
     * Reads whatever fragment sits in the home screen's content frame and casts it to the channel
     * home.
     */
    static ChannelHomeFragment home(Device device) {
        return (ChannelHomeFragment) ((HomeActivity) device.foreground()).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
    }

    /**
     * Reads the message view of the most recent dialog Robolectric has recorded.
     */
    static String message(Device device) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theFeedAndTheLinkOpenAPostWhoseCommentsPageBackToTheFirst() throws Throwable {
        // The feed's title tap opens post 12.3, while the link opens 12.2, which has five comments
        // of which only three load at first.
        Device device = baker("tap:activity_title");
        assertEquals("12.3", detail(device).getArticleId());

        device.play("back", LOAVES, "row:lv_comment_list:3");
        assertEquals("12.2", detail(device).getArticle().getId());
        assertEquals(5, detail(device).getArticle().getCommentCount());
        assertEquals("[@Ann it sells out by noon., Thank you, Ben!, Do you bake gluten free bread?]",
                comments(device).toString());
        // isMoreComments is true while only three of the five comments are loaded, and false once
        // all five are.
        assertTrue(detail(device).commentRecyclerViewAdapter.isMoreComments());

        // Fetching more puts the older comments before the loaded ones, so the oldest becomes
        // index 0 and the list reaches all five.
        device.play("tap:rl_fetch_more_comments");
        assertEquals("Is the rye there on Sundays too?", comments(device).get(0));
        assertEquals(5, comments(device).size());
        assertFalse(detail(device).commentRecyclerViewAdapter.isMoreComments()); // the end header came
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/sp/profiles/12/activities/12.2/comments 200"));
    }

    @Test
    public void aGifPostOpensTheViewerAndAHiddenPostItsNoticeButNoSharing() throws Throwable {
        Device device = new Device();
        // Replays BAKER_HOME's first seven steps with the third one swapped for typing another
        // account's email, then opens posts of channel 11 directly by link instead of through a
        // channel home.
        device.play(BAKER_HOME[0], BAKER_HOME[1], "type:et_email=miller@channel.example", BAKER_HOME[3], BAKER_HOME[4],
                BAKER_HOME[5], BAKER_HOME[6], "open:storychannel://channels/11/activities/11.4", "tap:iv_gif");
        assertTrue(device.foreground() instanceof MultipleImageViewerActivity);
        assertTrue(StubServer.takeRequests().contains("GET image-upload.example/dn/post-11-1.gif 200"));

        // Post 11.5's restriction notice opens a web page, and sharing that post only brings up
        // the share-feature dialog.
        device.play("back", "open:storychannel://channels/11/activities/11.5", "tap:restriction_message");
        assertTrue(device.foreground() instanceof WebViewActivity);
        device.play("back", "menu:action_share");
        assertEquals(device.foreground().getString(R.string.text_for_dialog_share_feature), message(device));
    }

    @Test
    public void aCommentWithAMentionShowsAfterTheRefetchAndOnTheFeed() throws Throwable {
        // The posted comment is checked in the list as refetched: its second decorator is profile
        // 104, its writer is profile 12, and the post's count rises from five to six.
        Device device = baker(LOAVES, "type:mact_comment=Thanks, ", "row:lv_comment_list:6", "tap:bt_post");

        assertEquals("Thanks, Dev", comments(device).get(comments(device).size() - 1));
        CommentModel posted = comment(device, "Thanks, Dev");
        assertEquals(104, ((DecoratorProfileModel) posted.getDecorators()[1]).getId());
        assertEquals(12, posted.getWriter().getId());
        assertEquals(6, detail(device).getArticle().getCommentCount());
        // After a successful post the input box is empty again.
        assertEquals("", detail(device).layout.commentAutoCompleteTextView.getText().toString());

        device.play("back");
        // Back on the feed, the same post's model shows six comments, so the change made in the
        // detail reaches the home list.
        assertEquals(6, home(device).findActivityModelById("12.2").getCommentCount());
    }

    @Test
    public void anEmptyCommentIsNotSentAndTheCounterShowsNearTheLimit() throws Throwable {
        Device device = baker(LOAVES, "type:mact_comment=   ");
        ArticleDetailLayout layout = detail(device).layout;
        // Text made only of spaces keeps the post button disabled.
        assertFalse(device.foreground().findViewById(R.id.bt_post).isEnabled());
        device.play("type:mact_comment=");
        // Calls postComment directly on the presenter with empty text, bypassing the disabled
        // button, to show that the presenter itself sends nothing.
        detail(device).postComment();
        assertFalse(StubServer.takeRequests().toString().contains("/comments"));

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 1005; i++) {
            text.append('a');
        }
        // Worked values for the length counter: 899 characters show no error, 950 show "950 /
        // 1000", and 1005 typed characters are cut to 1000 by the field.
        device.play("type:mact_comment=" + text.substring(0, 899));
        assertNull(layout.commentAutoCompleteTextView.getError());
        device.play("type:mact_comment=" + text.substring(0, 950));
        assertEquals("950 / 1000", layout.commentAutoCompleteTextView.getError().toString());
        device.play("type:mact_comment=" + text);
        assertEquals(1000, layout.commentAutoCompleteTextView.length());
    }

    @Test
    public void aCommentIsHiddenShownAndDeletedInPlace() throws Throwable {
        Device device = baker(LOAVES);
        StubServer.takeRequests();
        // A long press followed by Hide marks the comment hidden with one hide request, and the
        // post is not fetched again.
        device.play("long:lv_comment_list:6", "dialog:Hide");
        assertTrue(comment(device, "Do you bake gluten free bread?").isHidden());
        List<String> requests = StubServer.takeRequests();
        assertTrue(requests.contains("POST channel-api.example/sp/profiles/12/activities/12.2/comments/5/hide 200"));
        assertFalse(requests.toString(), requests.contains("GET channel-api.example/sp/profiles/12/activities/12.2 200"));

        device.play("long:lv_comment_list:6", "dialog:Show");
        assertFalse(comment(device, "Do you bake gluten free bread?").isHidden());

        // Deleting the comment at row 5 removes it and lowers the post's count from five to four
        // without reopening the post.
        device.play("long:lv_comment_list:5", "dialog:Delete");
        assertFalse(comments(device).contains("Thank you, Ben!"));
        assertEquals(4, detail(device).getArticle().getCommentCount());
        assertTrue(StubServer.takeRequests().contains("DELETE channel-api.example/sp/profiles/12/activities/12.2/comments/4 200"));
    }

    @Test
    public void aCommentIsLikedUnlikedCopiedAndItsLikersListed() throws Throwable {
        // The last two steps like a comment and then remove that like, so the comment starts this
        // check at zero likes and not liked.
        Device device = baker(LOAVES, "row:lv_comment_list:3", "tap:rl_fetch_more_comments", "tap:tv_like_btn",
                "tap:tv_delete_like_btn");
        CommentModel anna = comment(device, "Is the rye there on Sundays too?");
        assertEquals(0, anna.getLikeCount());
        assertFalse(anna.isLiked());

        device.play("tap:tv_like_btn");
        assertEquals(1, anna.getLikeCount());
        // The likers list opens as its own activity; after the one like, its first row shows the
        // liking channel's name.
        device.play("tap:ll_btn_like_list");
        Activity likers = device.foreground();
        assertTrue(likers instanceof CommentLikesRecyclerActivity);
        RecyclerView list = likers.findViewById(R.id.list);
        assertEquals("Morning Bakery", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // Copy puts the comment's text, mention included, in the clipboard's first item.
        device.play("back", "long:lv_comment_list:4", "dialog:Copy");
        ClipboardManager clipboard = (ClipboardManager) device.foreground().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("@Ann it sells out by noon.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aCommentsLikersPageOnFromTheComment() throws Throwable {
        Device device = baker(LOAVES, "row:lv_comment_list:3", "tap:rl_fetch_more_comments",
                "scroll:lv_comment_list:300", "tap:tv_like_btn", "tap:ll_btn_like_list", "scroll:list"); // Ben's, on top
        // Reads the adapter's items rather than the visible rows, so names scrolled out of view
        // still count.
        List<String> names = new ArrayList<>();
        RecyclerView list = device.foreground().findViewById(R.id.list);
        for (LikeModel like : ((CommentLikesAdapter) list.getAdapter()).items) {
            names.add(like.getActor().getDisplayName());
        }
        assertEquals("[Morning Bakery, Ann, Cleo, Dev]", names.toString());
    }

    @Test
    public void theOwnersMenuPinsUnpinsSharesAndDeletes() throws Throwable {
        // Each pin toggle asks for OK; the pinned flag flips on the presenter's post, and the log
        // must hold both the PUT and the DELETE of the pin.
        Device device = baker(LOAVES, "menu:pin", "dialog:OK");
        assertTrue(detail(device).getArticle().isPinned());
        device.play("menu:pin", "dialog:OK");
        assertFalse(detail(device).getArticle().isPinned());
        List<String> requests = StubServer.takeRequests();
        assertTrue(requests.contains("PUT channel-api.example/sp/profiles/12/activities/12.2/pin 200"));
        assertTrue(requests.contains("DELETE channel-api.example/sp/profiles/12/activities/12.2/pin 200"));

        // Copy link puts the post's web link on the clipboard; the link ends with the channel
        // number and the part of the post id after the dot, so "12.2" gives "/12/2".
        device.play("menu:action_share", "dialog:Copy link");
        ClipboardManager clipboard = (ClipboardManager) device.foreground().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.channel.example/12/2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        device.play("menu:action_share", "dialog:More");
        assertNull(device.foreground()); // the phone's chooser of share targets
        // Deleting returns to the home screen and removes the post from the feed's models.
        device.play("back", "menu:action_delete", "dialog:OK");

        assertTrue(device.foreground() instanceof HomeActivity);
        assertNull(home(device).findActivityModelById("12.2"));
        assertTrue(StubServer.takeRequests().contains("DELETE channel-api.example/sp/profiles/12/activities/12.2 200"));
    }

    @Test
    public void theStatisticsPageLoadsFromTheMenuAndTheFeed() throws Throwable {
        Device device = baker("tap:l_stat");
        assertTrue(device.foreground() instanceof com.kakao.channel.article.stat.StatWebActivity);
        // webPages lists the pages the stat screen loaded; the feed's stat tap targets post 12.3,
        // while the detail menu targets the open post 12.2.
        assertEquals("[https://channel-api.example/sp/profiles/12/stat/activity/12.3/view]", device.webPages().toString());

        device.play("back", LOAVES, "menu:action_stat");
        assertEquals("[https://channel-api.example/sp/profiles/12/stat/activity/12.2/view]", device.webPages().toString());
        assertTrue(StubServer.takeRequests().contains("GET channel-api.example/sp/profiles/12/stat/activity/12.2/view 200"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the post's second photo shows on the detail's first screen
    public void theContentsTapsOpenTheViewerTheWebPageAndTheHashtag() throws Throwable {
        // Tapping the image at index 1 opens the viewer with its pager already on item 1, not on
        // the first photo.
        Device device = baker(LOAVES, "tap:iv_image#1");
        assertTrue(device.foreground() instanceof MultipleImageViewerActivity);
        assertEquals(1, ((ViewPager) device.foreground().findViewById(R.id.vp_images)).getCurrentItem());

        device.play("back", "open:storychannel://channels/12/activities/12.1");
        Spanned text = (Spanned) ((TextView) device.foreground().findViewById(R.id.tv_text)).getText();
        String shown = text.toString();
        // Each check asks for spans over the first character of a token, so exactly one span of
        // each kind (mention, link and hashtag) must cover that character.
        assertEquals(1, text.getSpans(shown.indexOf("@Ann"), shown.indexOf("@Ann") + 1, MentionSpan.class).length);
        assertEquals(1, text.getSpans(shown.indexOf("https"), shown.indexOf("https") + 1, LinkTextSpan.class).length);
        assertEquals(1, text.getSpans(shown.indexOf("#"), shown.indexOf("#") + 1, ClickableHashTagSpan.class).length);

        // A hashtag tap asks for confirmation before moving to the hashtag view, while a link tap
        // opens the in-app web view.
        device.play("tap:tv_text=#bakery");
        assertEquals(device.foreground().getString(R.string.confirm_move_to_story_hashtag_view), message(device));
        device.play("tap:tv_text=https://www.channel.example/hours");
        assertTrue(device.foreground() instanceof WebViewActivity);
        device.play("back");
        assertTrue(device.foreground() instanceof ArticleDetailActivity); // one page opened, not two

        device.play("open:storychannel://channels/12/activities/12.3", "tap:rl_scrap");
        assertNull(device.foreground()); // the phone's browser
    }

    @Test
    public void theReactionsTabsPageTheirListsAndADeletedFeelingLowersTheCount() throws Throwable {
        // The feelings tab loads two pages, seen as two likes requests and four items; the shares
        // and sympathies lists are requested as well.
        Device device = baker(LOAVES, "row:lv_comment_list:3", "tap:tv_like_more_full");
        Activity reactions = device.foreground();
        assertTrue(reactions instanceof com.kakao.channel.article.respondent.RespondentActivity);
        RecyclerView feelings = reactions.findViewById(R.id.list);
        assertEquals(4, ((LikesAdapter) feelings.getAdapter()).items.size()); // two pages
        List<String> requests = StubServer.takeRequests();
        assertEquals(2, requests.stream().filter(r -> r.endsWith("/12.2/likes 200")).count());
        assertTrue(requests.toString(), requests.contains("GET channel-api.example/sp/profiles/12/activities/12.2/shares 200"));
        assertTrue(requests.toString(), requests.contains("GET channel-api.example/sp/profiles/12/activities/12.2/sympathies 200"));

        // The first Report is left with back, so only the Delete changes the list: four items
        // become three, and the tab title follows.
        device.play("long:list:0", "dialog:Report", "back", "long:list:0", "dialog:Delete");
        assertEquals(3, ((LikesAdapter) feelings.getAdapter()).items.size());
        assertEquals("Feelings 3", tab(reactions, RespondentTabItem.Feelings));
        assertTrue(StubServer.takeRequests().contains("DELETE channel-api.example/sp/profiles/12/activities/12.2/like 200"));

        device.play("tap:tv_title#1", "wait");
        assertEquals(1, ((ViewPager) reactions.findViewById(R.id.vp_main)).getCurrentItem());
        device.play("tap:tv_title#2", "wait");
        ViewPager pager = reactions.findViewById(R.id.vp_main);
        assertEquals(2, pager.getCurrentItem());
        // Sorting the sizes makes the check independent of the order in which the pager holds its
        // pages.
        List<Integer> shown = new ArrayList<>(); // the shares and ups tabs' rows
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.list);
            if (list.getAdapter() instanceof ShareAdapter) {
                shown.add(((ShareAdapter) list.getAdapter()).items.size());
            }
        }
        shown.sort(null);
        assertEquals("[1, 2]", shown.toString());
    }

    /**
     * Finds the tab strip's view carrying the tab item's TAG and returns its title text, such as
     * "Feelings 3".
     */
    static String tab(Activity reactions, RespondentTabItem tab) {
        View title = reactions.findViewById(R.id.psts_main).findViewWithTag(tab.TAG).findViewById(R.id.tv_title);
        return ((TextView) title).getText().toString();
    }
}
