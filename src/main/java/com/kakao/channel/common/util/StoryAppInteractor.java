/*
 * Asks the user to confirm leaving for the story app's hashtag view, then opens that view through
 * a deep-link intent, or shows a long toast when the app is missing or cannot handle the link.
 */
package com.kakao.channel.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.R;

public class StoryAppInteractor {

    public static void goStoryHashTagActivity(final Activity self, final String hashtag) {
        DialogHelper.showConfirm(self, null, self.getString(R.string.confirm_move_to_story_hashtag_view),
                new Runnable() {
                    @Override
                    public void run() {
                        // This only checks that the package is installed; whether it can handle
                        // the hashtag link is tested separately below.
                        if (PackageUtil.isPackageExisted(self, "com.kakao.story")) {
                            Uri uri = new Uri.Builder().scheme("kakaostory").authority("hashtag").appendPath(hashtag).build();
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // CLEAR_TASK only takes effect together with NEW_TASK, so both flags
                            // are set and the target task is cleared before the activity starts.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // If the app is installed but has no activity for this URI, the user
                            // gets the message asking for a newer version instead of startActivity
                            // throwing.
                            if (self.getPackageManager().resolveActivity(intent, 0) == null) {
                                Toast.makeText(self, self.getString(R.string.install_recent_story_app),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                self.startActivity(intent);
                            }
                        } else
                            Toast.makeText(self, self.getString(R.string.install_story_app),
                                    Toast.LENGTH_LONG).show();
                    }
                },
                new Runnable() {
                    // Cancelling does nothing here.
                    @Override
                    public void run() {

                    }
                }, null, null, null);
    }
}
