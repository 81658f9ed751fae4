/*
 * Shows a horizontal strip of thumbnails for a GIF or video, with two draggable handles that
 * select a trim range, a time ruler and a progress marker. A thumbnail loader supplies the
 * duration and the images. rebuild sizes the strip from that duration, the timelapse factor and
 * the max trim length. The strip's scroll position (scrollOffset) and the handles' inset offsets
 * (leftOffset, rightOffset) are shared state, and the time getters turn them into positions.
 * Handle drags and strip scrolls each report a start, any number of changes, then an end to the
 * registered listener.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.ui.recyclerview.SafeLinearLayoutManager;
import com.kakao.channel.util.GifThumbnailLoader;
import com.kakao.channel.util.ThumbnailLoaderBase;
import com.kakao.channel.util.VideoThumbnailLoader;

public class MediaTrimView extends FrameLayout {
    /**
     * Three minutes expressed in thousandths (1000 * 60 * 3 = 180000), compared against durations
     * in the loader's units.
     */
    private static final long DEFAULT_MAX_TRIM_DURATION = 1000 * 60 * 3;
    private static final long DEFAULT_MIN_TRIM_DURATION = 1000;
    /**
     * Gap between the trim bar's edge and each handle; converted to pixels in init.
     */
    private static final int MIN_PADDING_DP = 12;

    private ThumbnailLoaderBase loader;
    @BindView(R.id.trv_ruler_view) TimeRulerView timeRulerView;
    @BindView(R.id.iv_left_handle) View leftHandle;
    @BindView(R.id.v_left_padding) View leftPadding;
    @BindView(R.id.iv_right_handle) View rightHandle;
    @BindView(R.id.v_right_padding) View rightPadding;
    @BindView(R.id.ll_trim_bar) View trimBar;
    @BindView(R.id.iv_progressbar) ImageView progressBar;
    @BindView(R.id.rv_thumbnail_view) RecyclerView thumbnailView;
    private LinearLayoutManager layoutManager;
    private MediaTrimViewListener listener;
    /**
     * Pixel width between the inner edges of the two handles at their innermost-padding positions;
     * set once on first layout.
     */
    private int trimAreaWidth;
    private int minPadding;
    /**
     * Pixel width of the whole thumbnail strip without its spacer items; equals trimAreaWidth when
     * the media fits inside the max trim length.
     */
    private int thumbnailViewTotalSize;
    private int thumbnailCount;
    /**
     * Media time covered by one square thumbnail cell, in loader duration units.
     */
    private long thumbnailDuration;
    /**
     * How far the strip is scrolled, in pixels from its start; added to the handle offsets to map
     * them onto media time.
     */
    private float scrollOffset;
    /**
     * Left handle's inset in pixels, measured from the left edge of the trim area.
     */
    private float leftOffset;
    /**
     * Right handle's inset in pixels, measured from the right edge of the trim area.
     */
    private float rightOffset;
    /**
     * Speed factor: timelapsedDuration is mediaDuration divided by this, so 2f halves the played
     * length.
     */
    private float timelapse = 1f;
    private long timeProgress;
    /**
     * Kind of the most recent change within a gesture; reported to onTrimAreaChangeEnd, and null
     * if nothing moved.
     */
    private ChangeType lastType;
    private long mediaDuration;
    /**
     * Played length after applying timelapse; this value, not mediaDuration, is compared with
     * maxTrimDuration.
     */
    private long timelapsedDuration;
    private long maxTrimDuration = DEFAULT_MAX_TRIM_DURATION;
    private long minTrimDuration = DEFAULT_MIN_TRIM_DURATION;

    public enum ChangeType {
        LEFT, RIGHT, BOTH
    }

    public interface MediaTrimViewListener {
        void onTrimAreaChangeStart(MediaTrimView v);

        void onTrimAreaChanged(MediaTrimView v, long leftMs, long rightMs, ChangeType type);

        void onTrimAreaChangeEnd(MediaTrimView v, ChangeType lastType);
    }

    public MediaTrimView(Context context) {
        super(context);
        init(null, 0);
    }

    public MediaTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MediaTrimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.media_trim_view, this);
        ButterKnife.bind(this, this);

        // Converts the dp constant to pixels for the current display density.
        minPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_PADDING_DP, getResources().getDisplayMetrics());

        leftHandle.setOnTouchListener(new HandleTouchListener(leftPadding, trimBar, rightHandle, rightPadding, true, new OnHandleMoveListener() {
            @Override
            public void onHandleMoveStart(View v) {
                onStart();
            }

            @Override
            public void onHandleMove(View v, float offset) {
                // The handle listener passes the padding minus minPadding, which is the inset from
                // the trim area's edge.
                MediaTrimView.this.leftOffset = offset;
                setProgress(getLeftTimePostionUS());
                onChanged(ChangeType.LEFT);
            }

            @Override
            public void onHandleMoveEnd(View v) {
                onEnd();
            }
        }));
        rightHandle.setOnTouchListener(new HandleTouchListener(rightPadding, trimBar, leftHandle, leftPadding, false, new OnHandleMoveListener() {
            @Override
            public void onHandleMoveStart(View v) {
                onStart();
            }

            @Override
            public void onHandleMove(View v, float offset) {
                // The right offset grows as the handle moves left, which is why
                // getRightTimePositionUS subtracts it.
                MediaTrimView.this.rightOffset = offset;
                setProgress(getRightTimePositionUS());
                onChanged(ChangeType.RIGHT);
            }

            @Override
            public void onHandleMoveEnd(View v) {
                onEnd();
            }
        }));

        progressBar.setVisibility(View.INVISIBLE);
        layoutManager = new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        thumbnailView.setLayoutManager(layoutManager);
        thumbnailView.setItemAnimator(new DefaultItemAnimator());
        thumbnailView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A fling that follows a drag stays non-idle until it settles, so the end event
                // comes after the strip stops.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    onStart();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onEnd();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Rebuilds the scroll distance from item widths: the leading spacer is minPadding
                // plus the left handle's width, and each thumbnail is as wide as the strip is
                // tall. With a spacer of 50, height 100, firstPos 3 and a left edge of -30, the
                // items before it sum to 50 + 2*100 = 250, so scrollOffset becomes 280.
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                int offset = 0;
                if (firstPos > 0) {
                    offset += minPadding + leftHandle.getWidth();
                    if (firstPos > 1) {
                        offset += (firstPos - 1) * thumbnailView.getHeight();
                    }
                }
                View firstView = layoutManager.findViewByPosition(firstPos);
                if (firstView != null) {
                    // getLeft is zero or negative for a partly scrolled item, so subtracting it
                    // adds the hidden part.
                    scrollOffset = offset + -firstView.getLeft();
                    timeRulerView.setScrollOffset((int) scrollOffset);
                    Log.i("MediaTrimView", "Time Left : " + (getLeftTimePostionUS() / 1000000f) + ", Time Right : " + (getRightTimePositionUS() / 1000000f));

                    // Scrolling moves both ends of the selection, so the marker snaps back to the
                    // new left edge.
                    setProgress(getLeftTimePostionUS());
                    onChanged(ChangeType.BOTH);
                }
            }
        });
        thumbnailView.setAdapter(new ThumbnailAdapter());
        // Cancels a pending thumbnail load when its ImageView is recycled, so a late result does
        // not land in a reused cell.
        thumbnailView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (loader != null) {
                    loader.cancel((ImageView) holder.itemView);
                }
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the size calculation and the rebuild run only
                // once.
                MediaTrimView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Sizes are known only after layout; the trim area excludes both minimum paddings
                // and both handles.
                trimAreaWidth = trimBar.getWidth() - (minPadding * 2) - leftHandle.getWidth() - rightHandle.getWidth();
                timeRulerView.setRulerPadding(minPadding + leftHandle.getWidth());
                rebuild();
                // Reapplies a progress value that setProgress stored before the marker had a
                // width.
                setProgress(timeProgress);
            }
        });
    }

    /**
     * Records the type so onEnd can report the last kind of change in the gesture.
     */
    private void onChanged(ChangeType type) {
        lastType = type;
        if (listener != null) {
            listener.onTrimAreaChanged(MediaTrimView.this, getLeftTimePostionUS(), getRightTimePositionUS(), type);
        }
    }

    /**
     * Clears lastType after reporting, so a later end without changes reports null.
     */
    private void onEnd() {
        if (listener != null) {
            listener.onTrimAreaChangeEnd(MediaTrimView.this, lastType);
        }
        lastType = null;
    }

    /**
     * Each gesture begins with no recorded change type.
     */
    private void onStart() {
        lastType = null;
        if (listener != null) {
            listener.onTrimAreaChangeStart(MediaTrimView.this);
        }
    }

    /**
     * Does nothing until a loader has supplied a non-zero duration; after that it needs
     * trimAreaWidth and the strip height from layout.
     */
    private void rebuild() {
        if (mediaDuration == 0) {
            return;
        }
        // When the media fits in the max trim length, the strip is exactly the trim area wide and
        // nothing scrolls.
        if (timelapsedDuration <= maxTrimDuration) {
            thumbnailViewTotalSize = trimAreaWidth;
            // This ratio is the strip width divided by one square cell's width, so dividing the
            // duration by it gives the time one cell covers.
            float pixelPerUSec = (float) thumbnailViewTotalSize / (float) thumbnailView.getHeight();
            thumbnailDuration = (long) (mediaDuration / pixelPerUSec);
            thumbnailCount = (int) Math.ceil((double) trimAreaWidth / (double) thumbnailView.getHeight());
        } else {
            // Longer media gets a wider strip in proportion: a trim area of 600 with
            // timelapsedDuration twice maxTrimDuration gives a strip of 1200; at height 100 that
            // is 12 cells.
            thumbnailViewTotalSize = (int) (((float) timelapsedDuration / (float) maxTrimDuration) * trimAreaWidth);
            float mediaDurationPerPositionDp = (float) thumbnailViewTotalSize / (float) thumbnailView.getHeight();
            thumbnailDuration = (long) (mediaDuration / mediaDurationPerPositionDp);
            thumbnailCount = (int) Math.ceil((double) thumbnailViewTotalSize / (double) thumbnailView.getHeight());
        }
        // Resets to the start, so the handles' earlier strip offset no longer applies;
        // setTimelapse sets the scroll again after calling this.
        thumbnailView.getAdapter().notifyDataSetChanged();
        thumbnailView.scrollToPosition(0);
        timeRulerView.setScrollOffset(0);
    }

    /**
     * The ruler shows the full played length when it fits, otherwise it spans maxTrimDuration
     * across the trim area.
     */
    private void rebuildTimeRuler() {
        if (timelapsedDuration > maxTrimDuration) {
            timeRulerView.setDuration(timelapsedDuration, maxTrimDuration);
        } else {
            timeRulerView.setDuration(timelapsedDuration, timelapsedDuration);
        }
    }

    /**
     * Releases the previous loader only when a different one is passed in. The duration comes from
     * the loader and is then scaled by the current timelapse.
     */
    private void setMediaLoader(ThumbnailLoaderBase loader) {
        if (this.loader != null && this.loader != loader) {
            this.loader.release();
        }
        this.loader = loader;
        mediaDuration = loader.getDuration();
        timelapsedDuration = (long) (mediaDuration / timelapse);

        rebuildTimeRuler();
        progressBar.setVisibility(View.VISIBLE);

        // Before layout getWidth is 0, and the global layout callback will call rebuild instead.
        if (getWidth() != 0) {
            rebuild();
            setProgress(0);
        }
    }

    /**
     * Maps a time in loader duration units to a pixel position along the strip, in proportion to
     * the strip width.
     */
    private int timeToPosition(long mcrosec) {
        return (int) ((float) mcrosec / mediaDuration * thumbnailViewTotalSize);
    }

    /**
     * Returns 0 before any media is set. Otherwise the left pixel position on the strip is turned
     * into time and multiplied by 1000: leftOffset 100, scrollOffset 200, strip 1200 and duration
     * 60000 give 300/1200*60000*1000 = 15000000.
     */
    public long getLeftTimePostionUS() {
        if (timelapsedDuration == 0) {
            return 0;
        }
        return (long) ((leftOffset + scrollOffset) / (float) thumbnailViewTotalSize * mediaDuration * 1000f);
    }

    public long getRightTimePositionUS() {
        if (timelapsedDuration == 0) {
            return 0;
        }
        // The right edge sits trimAreaWidth pixels past the scroll position, less the right
        // handle's inset.
        return (long) ((scrollOffset + trimAreaWidth - rightOffset) / (float) thumbnailViewTotalSize * mediaDuration * 1000f);
    }

    public long getTrimDuration() {
        return getRightTimePositionUS() - getLeftTimePostionUS();
    }

    @Override

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loader != null) {
            loader.release();
        }
    }

    public void setGif(String path) {
        setMediaLoader(new GifThumbnailLoader(path));
    }

    public void setMaxTrimDuration(long limitUs) {
        this.maxTrimDuration = limitUs;
        if (mediaDuration != 0) {
            rebuildTimeRuler();
        }
        if (getWidth() != 0) {
            rebuild();
        }
    }

    /**
     * Takes the loader's duration unit times 1000, the same scale the time getters return.
     */
    public void setProgress(long timeUs) {
        if (mediaDuration == 0) {
            return;
        }

        timeProgress = timeUs;
        // The value is kept even while the marker is unmeasured, so the first layout can place it.
        if (progressBar.getWidth() == 0) {
            return;
        }

        // Dividing by 1000 first gives the loader's unit, which matches mediaDuration.
        int position = (int) (thumbnailViewTotalSize * ((float) (timeUs / 1000) / mediaDuration));

        ViewGroup.MarginLayoutParams progressBarParam = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
        // Moves from strip coordinates to view coordinates by removing the scroll and adding the
        // leading padding and the handle, then subtracts half the marker's width to center it.
        progressBarParam.leftMargin = (int) (position - scrollOffset + minPadding + leftHandle.getWidth()) - progressBar.getWidth() / 2;
        progressBar.requestLayout();
    }

    /**
     * Keeps the current selection's start and clamps its played length between the min and max
     * trim durations. After rebuild, the strip is scrolled to center the selection and the handle
     * paddings are set to match.
     */
    public void setTimelapse(float timelapse) {
        long prevLeft = getLeftTimePostionUS();
        long prevRight = getRightTimePositionUS();

        // The played length of the selection; the selection's end is moved when this is outside
        // the allowed range.
        long duration = (long) ((prevRight - prevLeft) / 1000 / timelapse);
        if (duration <= maxTrimDuration) {
            if (duration < minTrimDuration) {
                prevRight = (long) (prevLeft + (minTrimDuration * 1000L * timelapse));
            }
        } else {
            prevRight = (long) (prevLeft + (maxTrimDuration * 1000L * timelapse));
        }

        this.timelapse = timelapse;
        // The new timelapsedDuration changes the strip width in rebuild, so positions are
        // recomputed after it.
        this.timelapsedDuration = (long) (this.mediaDuration / timelapse);

        rebuildTimeRuler();
        if (getWidth() != 0 && mediaDuration != 0) {
            rebuild();
            int left = timeToPosition(prevLeft / 1000);
            int right = timeToPosition(prevRight / 1000);

            int selectionWidth = right - left;
            int padding = trimAreaWidth - selectionWidth;

            // Centers the selection in the trim area: left 500, selection width 200 and trim area
            // 600 give a padding of 400 and a scroll of 300.
            int scrollOffset = left - (padding / 2);
            // Keeps the scroll from going past the strip's end, then from going below zero; the
            // zero check comes last.
            if (thumbnailViewTotalSize - scrollOffset < trimAreaWidth) {
                scrollOffset = thumbnailViewTotalSize - trimAreaWidth;
            }
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }

            this.scrollOffset = scrollOffset;
            timeRulerView.setScrollOffset((int) this.scrollOffset);
            // Item 0 is the spacer, so cell n of the strip is adapter position n+1; the offset
            // places the partly hidden cell so that the strip start lines up with the trim area's
            // edge.
            layoutManager.scrollToPositionWithOffset(scrollOffset / thumbnailView.getHeight() + 1, -(scrollOffset % thumbnailView.getHeight()) + minPadding + leftHandle.getWidth());
            // The handle insets are what is left of the selection after the scroll, and they are
            // applied as padding widths on top of minPadding.
            this.leftOffset = left - scrollOffset;
            leftPadding.getLayoutParams().width = (int) (minPadding + leftOffset);
            // Measured from the right edge of the trim area, to match getRightTimePositionUS.
            this.rightOffset = trimAreaWidth - (right - scrollOffset);
            rightPadding.getLayoutParams().width = (int) (minPadding + rightOffset);
            leftPadding.requestLayout();
            rightPadding.requestLayout();
            setProgress(getLeftTimePostionUS());
        }
    }

    public void setVideo(Uri videoUri) {
        setMediaLoader(new VideoThumbnailLoader(GlobalApplication.getGlobalApplicationContext(), videoUri));
    }

    public void setListener(MediaTrimViewListener listener) {
        this.listener = listener;
    }

    /**
     * Holds a single ImageView. loader must be set before any binding, and it is, because the item
     * count stays 0 until rebuild runs after a loader is set.
     */
    private class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView view;

        public ThumbnailViewHolder(ImageView itemView) {
            super(itemView);
            view = itemView;
        }

        /**
         * Clears the old bitmap first, so a recycled view does not show a stale frame while the
         * new one loads.
         */
        public void setThumbnail(long mcrosec) {
            view.setImageBitmap(null);
            loader.loadThumbnail(view, mcrosec);
        }
    }

    /**
     * Lays out a spacer, thumbnailCount square cells, then a closing spacer. Each spacer is as
     * wide as the space from the trim bar's edge to the trim area, so the strip's ends can line up
     * with the handles.
     */
    private class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> {
        private int VIEW_TYPE_PADDING = 1;
        private int VIEW_TYPE_THUMBNAIL = 2;

        @Override
        public int getItemCount() {
            // Zero until rebuild has run, so the strip stays empty with no spacers.
            if (thumbnailCount == 0) {
                return 0;
            } else {
                return thumbnailCount + 2;
            }
        }

        @Override

        public int getItemViewType(int position) {
            // Positions 0 and thumbnailCount + 1 are the two spacers; positions between them map
            // to cell index position - 1.
            if (position == 0 || position == thumbnailCount + 1) {
                return VIEW_TYPE_PADDING;
            }
            return VIEW_TYPE_THUMBNAIL;
        }

        @Override
        public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
            if (position == 0 || position == thumbnailCount + 1) {
                holder.itemView.getLayoutParams().width = minPadding + leftHandle.getWidth();
            } else {
                int index = position - 1;
                // Samples the middle of each cell's time span, clamped so the last cell does not
                // ask for a time past the end.
                long timeUs = index * thumbnailDuration + thumbnailDuration / 2;
                if (timeUs > mediaDuration) {
                    timeUs = mediaDuration;
                }

                // The last cell takes the remaining width so the cells add up to
                // thumbnailViewTotalSize: 650 total at height 100 with 7 cells leaves 50.
                if (index == thumbnailCount - 1) {
                    int width = thumbnailViewTotalSize - thumbnailView.getHeight() * (thumbnailCount - 1);
                    holder.itemView.getLayoutParams().width = width;
                } else {
                    holder.itemView.getLayoutParams().width = thumbnailView.getHeight();
                }
                holder.setThumbnail(timeUs);
            }
        }

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(getContext());
            if (viewType == VIEW_TYPE_PADDING) {
                view.setLayoutParams(new ViewGroup.LayoutParams(minPadding + leftHandle.getWidth(), thumbnailView.getHeight()));
            } else {
                view.setLayoutParams(new ViewGroup.LayoutParams(thumbnailView.getHeight(), thumbnailView.getHeight()));
            }
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new ThumbnailViewHolder(view);
        }
    }

    interface OnHandleMoveListener {
        void onHandleMoveStart(View v);

        void onHandleMove(View v, float offset);

        void onHandleMoveEnd(View v);
    }

    /**
     * Drags one handle by changing the width of its padding view. The width is capped by the
     * opposite handle and padding and kept at least minPadding, and the selection cannot get
     * shorter than minTrimDuration.
     */
    private class HandleTouchListener implements OnTouchListener {

        private View paddingView;
        private View trimBar;
        private View oppositeHandle;
        private View oppositePadding;
        private int startPaddingSize;
        private OnHandleMoveListener listener;
        private float startX;
        private boolean leftHandle;

        public HandleTouchListener(View paddingView, View trimBar, View oppositeHandle, View oppositePadding, boolean leftHandle, OnHandleMoveListener listener) {
            this.paddingView = paddingView;
            this.trimBar = trimBar;
            this.oppositeHandle = oppositeHandle;
            this.oppositePadding = oppositePadding;
            this.leftHandle = leftHandle;
            this.listener = listener;
            minPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_PADDING_DP, paddingView.getResources().getDisplayMetrics());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Positions come from getRawX, in screen coordinates, so moving the handle's layout
            // mid-drag does not shift the reference point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = event.getRawX();
                startPaddingSize = paddingView.getWidth();
                if (listener != null) {
                    listener.onHandleMoveStart(v);
                }
                trimBar.setSelected(true);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The offset is taken from the touch-down point and the width at that moment, not
                // from the previous move.
                float diffX = event.getRawX() - startX;
                moveHandle(v, (int) diffX);

            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (listener != null) {
                    listener.onHandleMoveEnd(v);
                }
                trimBar.setSelected(false);
            }
            return true;
        }

        /**
         * Converts the drag into a new padding width for this handle and passes its inset inside
         * the trim area to the listener.
         */
        private void moveHandle(View handle, int diffX) {
            // One dp in pixels, kept between this handle and the opposite handle.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, handle.getResources().getDisplayMetrics());
            // The largest padding that still leaves room for this handle, the opposite handle and
            // its padding, plus a one-dp gap.
            int max = trimBar.getWidth() - handle.getWidth() - oppositeHandle.getWidth() - oppositePadding.getWidth() - padding;
            // Dragging right widens the left handle's padding, while the right handle's padding
            // widens when dragging left.
            int paddingSize = startPaddingSize + (leftHandle ? diffX : -diffX);
            if (paddingSize > max) {
                paddingSize = max;
            }
            if (paddingSize < minPadding) {
                paddingSize = minPadding;
            }
            // Only growing padding narrows the selection, so the minimum-length checks run only
            // then.
            if (paddingView.getLayoutParams().width < paddingSize) {
                // Stops the move if the played selection is already at or below the minimum.
                if (getTrimDuration() / 1000 / timelapse <= minTrimDuration) {
                    return;
                }
                float nextDuaration;
                if (leftHandle) {
                    // Predicts the new time at this edge from the padding that is about to be set,
                    // using the same formula as the getters.
                    long leftTimeUs = (long) ((paddingSize - minPadding + scrollOffset) / (float) thumbnailViewTotalSize * mediaDuration * 1000f);
                    nextDuaration = (getRightTimePositionUS() - leftTimeUs) / 1000L;
                } else {
                    long rightTimeUs = (long) ((scrollOffset + trimAreaWidth - (paddingSize - minPadding)) / (float) thumbnailViewTotalSize * mediaDuration * 1000f);
                    nextDuaration = (rightTimeUs - getLeftTimePostionUS()) / 1000L;
                }

                // If the move would go below the minimum, the padding is snapped to where the
                // selection is exactly minTrimDuration long.
                if ((long) (nextDuaration / timelapse) < minTrimDuration) {
                    if (leftHandle) {
                        // Converts the right time minus the minimum played length back to a strip
                        // pixel, then adds the handle's padding offset.
                        paddingSize = (int) (((getRightTimePositionUS() - minTrimDuration * 1000 * timelapse) / 1000f) / mediaDuration * (float) thumbnailViewTotalSize - scrollOffset + minPadding);
                    } else {
                        // The same conversion for the right edge, measured from the trim area's
                        // right side and negated to give a padding width.
                        paddingSize = -(int) (((getLeftTimePostionUS() + minTrimDuration * 1000 * timelapse) / 1000f) / mediaDuration * (float) thumbnailViewTotalSize - scrollOffset - trimAreaWidth - minPadding);
                    }
                }
            }
            paddingView.getLayoutParams().width = paddingSize;
            paddingView.requestLayout();
            if (listener != null) {
                // Reports the inset inside the trim area, without the minimum padding.
                listener.onHandleMove(handle, paddingSize - minPadding);
            }
            Log.i("MediaTrimView", "Time Left : " + (getLeftTimePostionUS() / 1000000f) + ", Time Right : " + (getRightTimePositionUS() / 1000000f));
        }
    }
}
