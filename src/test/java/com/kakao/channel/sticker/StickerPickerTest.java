/*
 * Opens an article as a signed-in account, opens the comment box's sticker picker and checks its
 * tabs against the packs the store manager holds. The tab adapter is read from the latest dialog
 * on each call, so after a tap that rebuilds the picker the helpers see its current state. One
 * test downloads a pack and posts a sticker comment; the other deletes an expired pack and opens
 * the store from the last tab.
 */
package com.kakao.channel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.R;
import com.kakao.channel.article.ArticleDetailActivity;
import com.kakao.channel.article.CommentRecyclerViewAdapter;
import com.kakao.channel.common.model.DecoratorStickerModel;
import com.kakao.channel.home.CommentModel;
import com.kakao.channel.host.Device;
import com.kakao.channel.host.StubServer;
import com.kakao.channel.host.WithStubServer;
import com.kakao.digital_item.StoreManager;
import com.kakao.digital_item.activity.StoreMainActivity;
import com.kakao.digital_item.data.ItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The comment box's sticker picker: a tab for each pack on the phone, downloaded, used in a comment
 * or, once expired, deleted, and the store behind the last tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone on which the picker shows its whole pack page
public class StickerPickerTest extends WithStubServer {
    /**
     * Sign-in script that ends with the picker open; the final wait lets the picker's tabs load.
     */
    private static final String[] BAKER_LOAVES = StubServer.signIn("baker@channel.example", "tap:channel_name",
            "open:storychannel://channels/12/activities/12.2", "tap:ib_sticker", "wait");

    private static StickerTabAdapter tabs() {
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker is the most recent dialog; its bottom row is a RecyclerView whose adapter
        // holds one tab per pack plus the store.
        return (StickerTabAdapter) ((RecyclerView) picker.findViewById(R.id.bottom_layout)).getAdapter();
    }

    private static List<ItemEntity> packs() {
        return StoreManager.getInstance().getItemManagedService().getEntities();
    }

    @Test
    public void aPackIsDownloadedAndItsStickerSentAsTheCommentsDecorator() throws Throwable {
        Device device = new Device();
        device.play(BAKER_LOAVES);
        RecyclerView list = ((ArticleDetailActivity) device.foreground()).getLayout().recyclerView;
        // Opening the picker on the article leaves the list scrolled to the last comment, so that
        // comment's holder must be bound.
        assertTrue(list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null); // scrolled to the last comment
        assertEquals(packs().size() + 1, tabs().getItemCount()); // the store is the last tab
        // The tab selected when the picker opens must not be downloaded yet, so that its download
        // button shows.
        ItemEntity pack = tabs().getCurrentItemEntity();
        assertFalse(pack.isDownloaded());

        // Downloading fetches the pack's zip from the item CDN; choosing a sticker afterwards
        // shows the preview above the comment box.
        device.play("tap:bt_sticker_down", "wait", "tap:emoticon_icon#2");
        assertTrue(StubServer.takeRequests().contains("GET item-cdn.example/dw/" + pack.getItemId() + ".file_pack.zip 200"));
        assertTrue(device.foreground().findViewById(R.id.rl_media_preview).isShown());

        device.play("tap:bt_post");
        List<CommentModel> comments = ((CommentRecyclerViewAdapter) ((ArticleDetailActivity) device.foreground()).getLayout()
                .recyclerView.getAdapter()).items;
        // The posted comment is the adapter's last item; its first decorator carries the sticker,
        // whose category id must equal the pack's item id.
        DecoratorStickerModel sticker = (DecoratorStickerModel) comments.get(comments.size() - 1).getDecorators()[0];
        assertEquals(pack.getItemId(), sticker.getSticker().getCategoryId());
        assertFalse(device.foreground().findViewById(R.id.rl_media_preview).isShown());
    }

    @Test
    public void anExpiredPackIsDeletedAndTheLastTabOpensTheStore() throws Throwable {
        Device device = new Device();
        device.play(BAKER_LOAVES);
        int expired = 0;
        // Scans the tabs from the first until one whose item data is expired, so the account's
        // packs must include an expired one.
        while (!tabs().getItem(expired).getItemData().isExpired()) {
            expired++;
        }
        String id = tabs().getItem(expired).getItemId();
        int count = tabs().getItemCount();

        device.play("row:bottom_layout:" + expired);
        TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.bt_sticker_down);
        // For an expired pack, the download button turns into a delete button.
        assertEquals(device.foreground().getString(R.string.label_for_sticker_delete), button.getText().toString());
        device.play("tap:bt_sticker_down");
        assertEquals(count - 1, tabs().getItemCount());
        for (ItemEntity pack : packs()) {
            assertFalse(pack.getItemId().equals(id));
        }

        // After the delete there are count - 1 tabs, so the last tab, the store, sits at count -
        // 2.
        device.play("row:bottom_layout:" + (count - 2));
        assertTrue(device.foreground() instanceof StoreMainActivity);
    }
}
