/*
 * Connects ImageCropLayout's fields to views found by id in the inflated layout, and routes clicks
 * on the four crop-type radio buttons to its onClick. The constructor fails if a required view is
 * missing or has the wrong type, and it keeps each button's View so unbind can remove its listener
 * later. unbind clears every field it set, detaches those listeners, then hands over to the base
 * binding; a second call throws.
 */
package com.kakao.channel.media.image.crop;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.ui.widget.CropPinchZoomImageView;
import com.kakao.channel.ui.widget.CropZoneView;

public class ImageCropLayout_ViewBinding extends BaseLayout_ViewBinding {
    private ImageCropLayout target;
    /**
     * The four button views are kept only so unbind can remove their click listeners.
     */
    private View fullSizeView;
    private View squareView;
    private View verticalRectangleView;
    private View horizontalRectangleView;

    public ImageCropLayout_ViewBinding(final ImageCropLayout target, View source) {
        // The base binding runs first; this binding then fills in the fields declared on
        // ImageCropLayout.
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // string names the field in that error message.
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelButton'", ImageButton.class);
        target.saveButton = Utils.findRequiredViewAsType(source, R.id.save, "field 'saveButton'", ImageButton.class);
        target.pinchZoomImageView = Utils.findRequiredViewAsType(source, R.id.pinch_image, "field 'pinchZoomImageView'", CropPinchZoomImageView.class);
        target.cropZoneView = Utils.findRequiredViewAsType(source, R.id.punch_hole, "field 'cropZoneView'", CropZoneView.class);
        View view;
        // Each crop button is looked up as a plain View first, so the same object can be stored
        // for unbind and given a listener, then cast to RadioButton for the field.
        view = Utils.findRequiredView(source, R.id.full_size, "field 'fullSizeCropButton' and method 'onClick'");
        target.fullSizeCropButton = Utils.castView(view, R.id.full_size, "field 'fullSizeCropButton'", RadioButton.class);
        fullSizeView = view;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself, so a
        // quick double tap does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.square_size, "field 'squareCropButton' and method 'onClick'");
        target.squareCropButton = Utils.castView(view, R.id.square_size, "field 'squareCropButton'", RadioButton.class);
        squareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.vertical_rectangle_size, "field 'verticalRectangleCropButton' and method 'onClick'");
        target.verticalRectangleCropButton = Utils.castView(view, R.id.vertical_rectangle_size, "field 'verticalRectangleCropButton'", RadioButton.class);
        verticalRectangleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.horizontal_rectangle_size, "field 'horizontalRectangleCropButton' and method 'onClick'");
        target.horizontalRectangleCropButton = Utils.castView(view, R.id.horizontal_rectangle_size, "field 'horizontalRectangleCropButton'", RadioButton.class);
        horizontalRectangleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.cropLayout = Utils.findRequiredViewAsType(source, R.id.crop_type_layout, "field 'cropLayout'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        ImageCropLayout target = this.target;
        // A null target means unbind already ran, which is reported as an IllegalStateException.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so any later call takes the error path above.
        this.target = null;
        target.cancelButton = null;
        target.saveButton = null;
        target.pinchZoomImageView = null;
        target.cropZoneView = null;
        target.fullSizeCropButton = null;
        target.squareCropButton = null;
        target.verticalRectangleCropButton = null;
        target.horizontalRectangleCropButton = null;
        target.cropLayout = null;
        // Listeners are removed through the stored views rather than target's fields, because
        // those fields were just set to null.
        fullSizeView.setOnClickListener(null);
        fullSizeView = null;
        squareView.setOnClickListener(null);
        squareView = null;
        verticalRectangleView.setOnClickListener(null);
        verticalRectangleView = null;
        horizontalRectangleView.setOnClickListener(null);
        horizontalRectangleView = null;
        // The base class unbinds last, after this class's own fields and listeners are cleared.
        super.unbind();
    }
}
