/*
 * Shows a strip of thumbnails covering a time section of some media, with a draggable preview box
 * laid over it whose horizontal position stands for a time in that section. Thumbnails are built
 * once the view has a size: either on its first global layout or when a loader is set on a view
 * that is already laid out. Each tile asks the loader for the frame at the time under the tile's
 * centre. Touches move the box by changing its left margin, and each new margin is turned into a
 * time and passed to the listener. Set the section and the preview before the loader, because
 * building the tiles reads the section.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kakao.base.compatibility.APICompatibility;
import com.kakao.channel.R;

/**
 * thumbnail viewer
 * - how to use : {@link #setSectionTime(long, long)} -> {@link #setPreviewView(View)} -> implement {@link MediaThumbnailLoader} and,
 * call {@link #setMediaThumbnailLoader(MediaThumbnailLoader)} when view was layout (after View.onLayout)
 */
public class MediaThumbnailIndicatorView extends RelativeLayout {

  /**
   * Section bounds in the loader's time units; an endTime of 0 is replaced by the media duration
   * when tiles are built.
   */
  private long startTime;
  private long endTime;

  @BindView(R.id.ll_thumbnail) LinearLayout thumbnails;
  @BindView(R.id.fl_preview_container) FrameLayout previewContainer;

  private int bgColor = Color.BLACK;
  private MediaThumbnailLoader loader;
  private MediaThumbnailIndicatorViewListener listener;

  public interface MediaThumbnailLoader {
    void loadThumbnail(ImageView target, long time);

    void cancel(ImageView target);

    long getDuration();

    int getWidth();

    int getHeight();
  }

  public interface MediaThumbnailIndicatorViewListener {
    void onPreviewMoved(MediaThumbnailIndicatorView instance, long positionInTime);
  }

  public MediaThumbnailIndicatorView(Context context) {
    super(context);
    init(null, 0);
  }

  public MediaThumbnailIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public MediaThumbnailIndicatorView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  private boolean checkPointInPreviewRect(int x, int y) {
    Rect hitRect = new Rect();
    previewContainer.getHitRect(hitRect);
    return hitRect.contains(x, y);
  }

  /**
   * Any tiles from an earlier build are replaced, so this can be called again safely once the
   * strip has its final size.
   */
  private void createThumbnailViews() {
    if (loader == null) {
      return;
    }

    // Cancels each old tile's pending load before the tile is removed, so a late result is not
    // delivered to a detached view.
    int size = thumbnails.getChildCount();
    for (int i = 0; i < size; i++) {
      View view = thumbnails.getChildAt(i);
      if (view instanceof ImageView) {
        loader.cancel(((ImageView) view));
      }
    }

    thumbnails.removeAllViews();

    int width = thumbnails.getWidth();
    int height = thumbnails.getHeight();
    long duration = loader.getDuration();

    // Writing back into the field means later position-to-time conversions also use the full
    // duration.
    if (endTime == 0) {
      endTime = duration;
    }

    // Tiles are square with the strip height as side, and the count rounds up. For example, width
    // 1000 and height 120 give 8 full tiles plus one more.
    int count = width / height;
    if (width % height != 0) {
      count++;
    }

    long sectionDuration = endTime - startTime;

    for (int i = 0; i < count; i++) {
      ImageView imageView = new ImageView(getContext());
      imageView.setBackgroundColor(bgColor);

      // The last tile takes the leftover width, which is 1000 - 120 * 8 = 40 in the example above.
      int thumbWidth = i == count - 1 ? (width - height * i) : height;
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbWidth, height);

      thumbnails.addView(imageView, lp);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

      // Fraction of the strip at the tile centre. Tile 0 gives 60/1000 = 0.06, and the last tile
      // gives (960 + 20)/1000 = 0.98.
      float widthRatio = (float) (i * height + thumbWidth / 2) / width;
      long time = startTime + (long) (sectionDuration * (widthRatio));

      // Keeps the requested time from passing the end of the media when the section reaches past
      // it.
      if (time > duration) {
        time = duration;
      }

      loader.loadThumbnail(imageView, time);
    }
  }

  private void init(AttributeSet attrs, int defStyle) {
    RelativeLayout.inflate(getContext(), R.layout.media_thumbnail_indicator_view, this);
    ButterKnife.bind(this, this);

    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The listener removes itself, so only the first layout triggers a build.
        APICompatibility.getInstance().removeOnGlobalLayoutListener(MediaThumbnailIndicatorView.this, this);
        createThumbnailViews();
      }
    });

    setOnTouchListener(new OnTouchListener() {
      int start;
      int startMargin;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

          // A press outside the box first centres the box under the finger. Because this runs
          // before startMargin is read, the drag continues from the new spot.
          if (!checkPointInPreviewRect((int) event.getX(), (int) event.getY())) {
            movePreview((int) event.getX());
          }

          // Raw screen X is used because event X is relative to this view, and it gives a fixed
          // reference for the drag.
          start = (int) event.getRawX();
          startMargin = ((RelativeLayout.LayoutParams) previewContainer.getLayoutParams()).leftMargin;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

          int move = (int) (event.getRawX() - start);
          move = startMargin + move;
          // Clamps the margin to [0, width - previewWidth] so the box stays fully inside the view.
          if (move < 0) {
            move = 0;
          } else if (move > (getWidth() - previewContainer.getWidth())) {
            move = (getWidth() - previewContainer.getWidth());
          }

          // Only an actual change relayouts the box and notifies the listener.
          if (((RelativeLayout.LayoutParams) previewContainer.getLayoutParams()).leftMargin != move) {
            ((RelativeLayout.LayoutParams) previewContainer.getLayoutParams()).leftMargin = move;
            previewContainer.requestLayout();
            onPreviewMoved(move);
          }
        }
        // Consuming every event is what keeps ACTION_MOVE events coming after the down.
        return true;
      }
    });
  }

  private void movePreview(int x) {
    int newPosition = x - previewContainer.getWidth() / 2;
    if (newPosition < 0) {
      newPosition = 0;
    }
    if (newPosition > (getWidth() - previewContainer.getWidth())) {
      newPosition = (getWidth() - previewContainer.getWidth());
    }
    ((RelativeLayout.LayoutParams) previewContainer.getLayoutParams()).leftMargin = newPosition;
    previewContainer.requestLayout();
    onPreviewMoved(newPosition);
  }

  private void onPreviewMoved(int leftMargin) {
    if (listener != null) {
      // Maps the margin onto the section by its share of the travel range. For example, width
      // 1000, box 100 and margin 450 give 0.5, so a section of 0 to 60000 yields 30000.
      long time =
          startTime + (long) ((endTime - startTime) * ((float) leftMargin / (float) (getWidth() - previewContainer.getWidth())));
      listener.onPreviewMoved(this, time);
    }
  }

  /**
   * Uses the same ratio as onPreviewMoved but returns the offset from startTime, without adding
   * startTime itself.
   */
  public long getCurrentTimePosition() {
    return (long) ((endTime - startTime) * ((float) ((RelativeLayout.LayoutParams) previewContainer.getLayoutParams()).leftMargin
        / (float) (getWidth() - previewContainer.getWidth())));
  }

  public void setBgColor(int bgColor) {
    this.bgColor = bgColor;
  }

  public void setListener(MediaThumbnailIndicatorViewListener listener) {
    this.listener = listener;
  }

  public void setMediaThumbnailLoader(MediaThumbnailLoader loader) {
    this.loader = loader;
    // need for thumbnail's height
    if (getHeight() != 0) {
      createThumbnailViews();
    }
  }

  /**
   * Replaces any earlier preview and makes it fill the draggable container.
   */
  public void setPreviewView(View view) {
    previewContainer.removeAllViews();
    previewContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Does not rebuild tiles that already exist; it only affects builds and time conversions after
   * it.
   */
  public void setSectionTime(long startTime, long endTime) {
    this.startTime = startTime;
    this.endTime = endTime;
  }
}
