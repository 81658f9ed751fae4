/*
 * Reuses ArticleTest's baker and detail helpers to reach a comment or a feeling, then drives the
 * report or block screens and checks which screen comes back, the toast and the drained stub log.
 * Reports and blocks are matched only by their request lines, so the tests show that a request was
 * made and answered 200, but not what it carried. Blocking is checked further through the
 * refetched post and the feelings list.
 */
package com.kakao.channel.article;

import static com.kakao.channel.article.ArticleTest.LOAVES;
import static com.kakao.channel.article.ArticleTest.baker;
import static com.kakao.channel.article.ArticleTest.comments;
import static com.kakao.channel.article.ArticleTest.detail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.R;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Abuse reports (harmful, with a category or a reason of one's own, and rights) and blocks, from a
 * comment of a post and from a feeling on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAndBlockTest extends WithStubServer {
    /**
     * Log lines as StubServer records them (method, host and path, status), each matched as a
     * whole string.
     */
    private static final String REPORTS = "POST channel-api.example/sp/abuse_report 200";
    private static final String BLOCKS = "POST channel-api.example/sp/profiles/12/blocked_users 200";

    /**
     * Reads the text of the last toast's custom view, which is why it looks up ID_TV_NOTI rather
     * than reading a plain toast text.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ID_TV_NOTI)).getText().toString();
    }

    @Test
    public void aCommentIsReportedWithAReasonOfOnesOwnAndForItsRights() throws Throwable {
        // The first report picks the first abuse type, opens the field for a reason of one's own
        // and types a single character.
        Device device = baker(LOAVES, "long:lv_comment_list:6", "dialog:Report", "tap:rl_abuse_type1",
                "tap:et_abuse_report_category_hint", "type:et_abuse_report_category=x");
        HarmfulAbuseReportActivity harmful = (HarmfulAbuseReportActivity) device.foreground();
        assertFalse(harmful.isSendButtonEnabled); // the reason is one character short
        device.play("type:et_abuse_report_category=Selling fake bread");
        assertTrue(harmful.isSendButtonEnabled);
        // Sending closes the report screen, returns to the post and shows the confirmation toast.
        device.play("menu:action_send");

        assertTrue(device.foreground() instanceof ArticleDetailActivity);
        assertEquals(device.foreground().getString(R.string.notify_confirm_abuse_report), toast());
        assertTrue(StubServer.takeRequests().contains(REPORTS));

        // The second report uses the second abuse type, fills its own text field and sends
        // straight away.
        device.play("long:lv_comment_list:6", "dialog:Report", "tap:rl_abuse_type2", "type:et_text=My photo, used without asking",
                "menu:action_send");
        assertTrue(device.foreground() instanceof ArticleDetailActivity);
        assertTrue(StubServer.takeRequests().contains(REPORTS));
    }

    @Test
    public void aFeelingIsReportedInTheCategoryChosen() throws Throwable {
        // Reaches a feeling through the reactions list, opens the category chooser and taps the
        // category row at index 2.
        Device device = baker(LOAVES, "row:lv_comment_list:3", "tap:tv_like_more_full", "long:list:0", "dialog:Report",
                "tap:rl_abuse_type1", "tap:tv_abuse_report_category", "tap:tv_abuse_report_category#2");

        // The chosen row's label and the radio state of every row are read from the same ViewGroup
        // of category rows.
        ViewGroup rows = device.foreground().findViewById(R.id.ll_abuse_report_category_items);
        assertEquals("Abusive or hateful language", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_abuse_report_category)).getText().toString());
        for (int i = 0; i < rows.getChildCount(); i++) { // one category a report
            assertEquals(i == 2, ((Checkable) rows.getChildAt(i).findViewById(R.id.rb_abuse_report_category)).isChecked());
        }
        device.play("menu:action_send");
        assertTrue(StubServer.takeRequests().contains(REPORTS));
    }

    @Test
    public void aBlockedUsersCommentAndFeelingAreGoneOnRefetch() throws Throwable {
        // Blocks the writer of the comment at row 6 from that comment's menu; the send completes
        // the block.
        Device device = baker(LOAVES, "long:lv_comment_list:6", "dialog:Block", "tap:tv_abuse_report_category", "menu:action_send");

        assertTrue(device.foreground() instanceof ArticleDetailActivity);
        assertTrue(StubServer.takeRequests().contains(BLOCKS));
        assertFalse(comments(device).toString(), comments(device).contains("Do you bake gluten free bread?"));
        // The refetched post no longer counts the blocked user: five comments become four, and the
        // four feelings become three.
        assertEquals(4, detail(device).getArticle().getCommentCount());
        assertEquals(3, detail(device).getArticle().getLikeCount());

        // A second block, from the first row of the feelings list, removes one more feeling.
        device.play("row:lv_comment_list:3", "tap:tv_like_more_full", "long:list:0", "dialog:Block", "tap:tv_abuse_report_category",
                "menu:action_send");
        Activity reactions = device.foreground();
        List<?> feelings = ((LikesAdapter) ((RecyclerView) reactions.findViewById(R.id.list)).getAdapter()).items;
        assertEquals(2, feelings.size()); // Dev's went with his first block, Cleo's with this one
        assertTrue(StubServer.takeRequests().contains(BLOCKS));
    }
}
