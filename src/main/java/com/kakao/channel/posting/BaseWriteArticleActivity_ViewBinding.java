/*
 * Connects the add-photo button to onClickAddPhoto on the target through a debouncing listener,
 * and removes that listener in unbind.
 */
package com.kakao.channel.posting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.channel.R;

public class BaseWriteArticleActivity_ViewBinding implements Unbinder {
    private BaseWriteArticleActivity target;

    private View addPhotoButton;

    public BaseWriteArticleActivity_ViewBinding(final BaseWriteArticleActivity target) {
        // Searches the window's decor view for the button.
        this(target, target.getWindow().getDecorView());
    }

    public BaseWriteArticleActivity_ViewBinding(final BaseWriteArticleActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the view is absent, naming the bound method in the error.
        view = Utils.findRequiredView(source, R.id.btn_ch_write_addphoto, "method 'onClickAddPhoto'");
        addPhotoButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAddPhoto();
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind a second time throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        addPhotoButton.setOnClickListener(null);
        addPhotoButton = null;
    }
}
