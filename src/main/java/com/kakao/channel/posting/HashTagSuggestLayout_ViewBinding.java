/*
 * Uses Butterknife's Utils to bind the hashtag input and the list into HashTagSuggestLayout's
 * fields by view id, failing at once if a view is missing or of the wrong type. unbind clears both
 * fields and then the base bindings.
 */
package com.kakao.channel.posting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.ui.StoryMultiAutoCompleteTextView;

public class HashTagSuggestLayout_ViewBinding extends BaseLayout_ViewBinding {
  private HashTagSuggestLayout target;

  public HashTagSuggestLayout_ViewBinding(HashTagSuggestLayout target, View source) {
    super(target, source);

    this.target = target;

    target.inputText = Utils.findRequiredViewAsType(source, R.id.input_hashtag, "field 'inputText'", StoryMultiAutoCompleteTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HashTagSuggestLayout target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputText = null;
    target.recyclerView = null;

    super.unbind();
  }
}
