package com.kakao.channel.article;

import android.view.View;

import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.kakao.channel.home.ActivityModel;

/**
 * Base of the rows that show the article itself (header, media, reactions). The adapter binds each
 * row with the article and its adapter position, and while a row is attached it observes the
 * activity's lifecycle.
 */
public abstract class ArticleContentViewHolder extends RecyclerView.ViewHolder implements LifecycleObserver {

    public ArticleContentViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    abstract void bind(ActivityModel article, int position);

    /**
     * Called when the row leaves the window. The bindings stay, since a detached row is bound
     * again when it comes back.
     */
    public void unbind() {
    }
}
