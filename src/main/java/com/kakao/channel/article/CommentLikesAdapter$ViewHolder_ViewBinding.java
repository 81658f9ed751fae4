/*
 * Binds the four views of one like-list row from its row view onto a
 * CommentLikesAdapter.ViewHolder. Each lookup fails at once if the id is missing or the view has
 * the wrong type. The target is kept so unbind can null the same four fields later.
 */
package com.kakao.channel.article;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class CommentLikesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CommentLikesAdapter.ViewHolder target;

    public CommentLikesAdapter$ViewHolder_ViewBinding(CommentLikesAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.stubEmotion = Utils.findRequiredViewAsType(source, R.id.stub_emotion, "field 'stubEmotion'", ViewStub.class);
        target.tvEmotion = Utils.findRequiredViewAsType(source, R.id.tv_emotion, "field 'tvEmotion'", TextView.class);
    }

    @Override
    public void unbind() {
        CommentLikesAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference before clearing the fields makes any second unbind call hit the
        // exception above.
        this.target = null;

        target.ivProfile = null;
        target.tvName = null;
        target.stubEmotion = null;
        target.tvEmotion = null;
    }
}
