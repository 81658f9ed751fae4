/*
 * Shows a video as a horizontal strip of thumbnails under a seekbar, so the user can pick a time
 * range. The seekbar gives the range length in milliseconds, and the strip's scroll position gives
 * where the range starts. When the view is measured, onSizeChanged works out tile size, interval
 * and count and starts the generator. The generator calls back onItemGenerated for each thumbnail
 * and onFinished at the end. setDataSource, and then setMinMaxDuration, need to run before layout,
 * because the tile interval is derived from maxSeekbarDuration.
 */
package com.kakao.channel.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.kakao.base.log.Logger;
import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.media.video.FilmStripGenerator;

import java.io.File;

public class FilmStripView extends LinearLayout implements FilmStripGenerator.Listener {
    private int minDuration = 1000;
    private int maxDuration = 300000;

    private boolean disableSeekbar = false;

    private OnRangeChangeListener onRangeChangeListener;
    private OnLoadCompleteListener onLoadCompleteListener;
    private OnTrackingListener onTrackingListener;

    private SeekBar seekBar;
    private PunchHoleView punchhole;
    private HorizontalListView listView;
    private ImageView ivAnchor;
    private View vProgress;

    private int snapshotSize;
    private int snapshotInterval;
    private int snapshotCount;
    private int snapshotLastSize;

    /**
     * Upper bound of the seekbar in milliseconds, set only by setMinMaxDuration; it is zero until
     * that call.
     */
    private int maxSeekbarDuration;
    private FilmStripGenerator generator;
    private BaseAdapter snapshotAdapter;

    /**
     * Sets VERTICAL through super because the overridden setOrientation ignores every call.
     */
    public FilmStripView(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setOrientation(VERTICAL);

        generator = FilmStripGenerator.create(getContext());
        generator.setListener(this);
    }

    /**
     * Maps progress to pixels across the list width. For example, with width 1000, progress 30000
     * and maxSeekbarDuration 60000, distance is 500. The anchor is centred at 500 and the progress
     * bar is 500 wide. The right padding is also 500, which lets the strip scroll far enough that
     * the video's end can line up with the selection end.
     */
    private void doUpdateProgress(final int progress) {
        float ratio = (float) progress / (float) maxSeekbarDuration;

        int distance = (int) (listView.getWidth() * ratio);

        ViewGroup.MarginLayoutParams anchorLayoutParams = (ViewGroup.MarginLayoutParams) ivAnchor.getLayoutParams();
        anchorLayoutParams.leftMargin = distance - ivAnchor.getWidth() / 2;

        ivAnchor.setLayoutParams(anchorLayoutParams);

        ViewGroup.MarginLayoutParams progressLayoutParams = (ViewGroup.MarginLayoutParams) vProgress.getLayoutParams();
        progressLayoutParams.width = distance;

        vProgress.setLayoutParams(progressLayoutParams);

        ratio = (float) (maxSeekbarDuration - progress) / (float) maxSeekbarDuration;

        int paddingRight = (int) (listView.getWidth() * ratio);

        listView.setPadding(0, 0, paddingRight, 0);

        invalidateShade();

        if (onTrackingListener != null) {
            // Recomputes distance against the seekbar max rather than maxSeekbarDuration;
            // setMinMaxDuration makes the two equal.
            distance = (listView.getWidth() * progress) / seekBar.getMax();
            onTrackingListener.onChangeTracking(seekBar.getProgress(), maxSeekbarDuration, distance);
        }
    }

    /**
     * Sizes the punch-hole over the selected part of the strip, in proportion to progress over the
     * seekbar max.
     */
    private void invalidateShade() {
        punchhole.setHoleRect(new Rect(0, 0, listView.getWidth() * seekBar.getProgress() / seekBar.getMax(), punchhole.getHeight()));
    }

    /**
     * Turns the scroll offset into a start time in milliseconds. For example, scrolling 250 px
     * with 100 px tiles and a 6000 ms interval gives 2.5 × 6000 = 15000. The end time is the start
     * plus the selected length.
     */
    private void invokeOnRangeChanged() {
        if (onRangeChangeListener != null) {
            int listPosition = (int) ((((float) listView.getCurrentX() / (float) snapshotSize)) * snapshotInterval);
            onRangeChangeListener.onRangeChanged(listPosition, listPosition + seekBar.getProgress());
        }
    }

    /**
     * Writes progress back to the seekbar and moves the anchor, bar and padding to match.
     */
    private void updateProgress(final int progress) {
        // setProgress can re-enter onProgressChanged, which calls this method again; a
        // StackOverflowError from that loop is printed instead of thrown.
        try {
            seekBar.setProgress(progress);
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }

        // A zero pixel distance usually means the list has not been laid out yet (width 0), so the
        // update waits until just before the next draw.
        if ((listView.getWidth() * progress / maxSeekbarDuration) == 0) {
            ViewUtils.runOnPreDraw(listView, new Runnable() {
                @Override
                public void run() {
                    doUpdateProgress(progress);
                }
            });
        } else {
            doUpdateProgress(progress);
        }
    }

    /**
     * Returns the thumbnail file for the first visible tile, which matches the start of the
     * selected range; it returns null until some thumbnail exists.
     */
    public File getThumbnail() {
        if (generator != null && (generator.getGenerated() != null && !generator.getGenerated().isEmpty())) {
            int index = listView.getFirstVisiblePosition();

            return generator.getGenerated().get(index);
        }

        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater.from(getContext()).inflate(R.layout.film_strip_view, this);

        ivAnchor = findViewById(R.id.iv_anchor);
        vProgress = findViewById(R.id.v_progress);
        seekBar = findViewById(R.id.seekbar);
        listView = findViewById(R.id.listview);
        punchhole = findViewById(R.id.punchhole);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int videoDuration = Math.min(Math.max(minDuration, (int) generator.getDurationMillis()), maxDuration);

                // Clamps progress to the range [minDuration, maxSeekbarDuration]; updateProgress
                // writes the clamped value back, so the thumb cannot stay below the minimum.
                if (progress < minDuration) {
                    progress = minDuration;
                } else if (progress > maxSeekbarDuration) {
                    progress = maxSeekbarDuration;
                }

                updateProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onTrackingListener != null) {
                    int distance = (listView.getWidth() * seekBar.getProgress()) / seekBar.getMax();
                    onTrackingListener.onStartTracking(seekBar.getProgress(), maxSeekbarDuration, distance);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                invokeOnRangeChanged();

                if (onTrackingListener != null) {
                    int distance = (listView.getWidth() * seekBar.getProgress()) / seekBar.getMax();
                    onTrackingListener.onStopTracking(seekBar.getProgress(), maxSeekbarDuration, distance);
                }
            }
        });

        // Reports a new range only once scrolling settles, not for every scroll step.
        listView.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(ScrollState scrollState) {
                if (scrollState == ScrollState.SCROLL_STATE_IDLE) {
                    invokeOnRangeChanged();
                }
            }
        });

        punchhole.setHoleDrawable(getContext().getResources().getDrawable(R.drawable.img_video_edit_1));

        // Sets the padding to match a selection of minDuration, the same formula doUpdateProgress
        // uses, before the first draw.
        ViewUtils.runOnPreDraw(seekBar, new Runnable() {
            @Override
            public void run() {
                listView.setPadding(0, 0, listView.getWidth() * (maxSeekbarDuration - minDuration) / maxSeekbarDuration, 0);
            }
        });
    }

    @Override
    public void onFinished() {
        if (onLoadCompleteListener != null) {
            onLoadCompleteListener.onLoadCompleted();
        }
    }

    /**
     * Runs once per generated thumbnail. The first call builds the adapter and shows the shade;
     * later calls only refresh the list, whose count follows the generator's growing list.
     */
    @Override
    public void onItemGenerated(int index, long duration) {
        if (snapshotAdapter == null) {
            snapshotAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return generator.getGenerated()
                                    .size();
                }

                @Override
                public File getItem(int i) {
                    return generator.getGenerated()
                                    .get(i);
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.film_strip_item, parent, false);
                    }

                    AspectRatioImageView imageView = convertView.findViewById(R.id.iv_preview);

                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

                    // Every tile is square at snapshotSize, except the last one, whose width
                    // covers only the part of the interval left over.
                    if (position != snapshotCount - 1) {
                        layoutParams.width = snapshotSize;
                    } else {
                        layoutParams.width = snapshotLastSize;
                    }

                    layoutParams.height = snapshotSize;

                    imageView.setLayoutParams(layoutParams);
                    // The aspect ratio follows the tile's width, so a narrowed last tile is not
                    // stretched back to a square.
                    imageView.setAspectRatio((float) layoutParams.width / (float) layoutParams.height);

                    File file = getItem(position);

                    if (file != null) {
                        // Disk caching is off; thumbnails load straight from the generated files.
                        GlideApp.with(getContext())
                                .load(Uri.fromFile(file).toString())
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                                .into(imageView);
                    }

                    return convertView;
                }
            };

            listView.setAdapter(snapshotAdapter);

            invalidateShade();
            invokeOnRangeChanged();
        } else {
            snapshotAdapter.notifyDataSetChanged();
        }


        // After the first frame, the selection starts at the whole video, capped at the seekbar maximum.
        if (index == 0) {
            updateProgress(Math.min((int) generator.getDurationMillis(), maxSeekbarDuration));

            invokeOnRangeChanged();
        }
    }

    /**
     * Works out the strip geometry. For example, with a list 1000 px wide and 100 px tall,
     * maxSeekbarDuration 60000 and a 95000 ms video: the interval is 60000 / 10 = 6000 ms. The
     * count is ceil(95000 / 6000) = 16. The leftover is 95000 % 6000 = 5000, so the last tile is
     * ceil(100 × 5000/6000) = 84 px wide.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        ViewGroup.LayoutParams listParams = listView.getLayoutParams();
        ViewGroup.MarginLayoutParams listMarginParams = (ViewGroup.MarginLayoutParams) listParams;

        int viewWidth = w - (listMarginParams.leftMargin + listMarginParams.rightMargin);
        int duration = (int) generator.getDurationMillis();
        int viewHeight = listParams.height;
        snapshotSize = viewHeight;
        // One tile covers snapshotInterval ms, so a full-width strip of tiles spans exactly
        // maxSeekbarDuration.
        snapshotInterval = (int) (maxSeekbarDuration / (viewWidth / (float) viewHeight));
        snapshotCount = (int) Math.ceil((float) duration / (float) snapshotInterval);
        int snapshotLastInterval = duration % snapshotInterval;
        snapshotLastSize = (int) Math.ceil(snapshotSize * ((float) snapshotLastInterval / (float) snapshotInterval));

        // When the whole video fits the selectable maximum and the tiles before the last one
        // exactly fill the view width, the last tile is dropped and every remaining tile is full width.
        if (snapshotCount > 0 && duration <= maxSeekbarDuration && (snapshotCount - 1) * snapshotSize == viewWidth) {
            snapshotCount -= 1;
            snapshotLastSize = snapshotSize;
        }

        // A zero width happens when the duration is an exact multiple of the interval; the last
        // tile then gets full width.
        if (snapshotLastSize == 0) {
            snapshotLastSize = snapshotSize;
        }

        Logger.e("view width : " + viewWidth);
        Logger.e("duration : " + generator.getDurationMillis());
        Logger.e("snapshotSize : " + snapshotSize);
        Logger.e("snapshotInterval : " + snapshotInterval);
        Logger.e("snapshotCount : " + snapshotCount);
        Logger.e("snapshotLastInterval : " + snapshotLastInterval);
        Logger.e("snapshotLastSize : " + snapshotLastSize);

        // Hands the computed geometry to the generator before starting it; generation restarts on
        // each size change.
        generator.setSize(snapshotSize);
        generator.setInterval(snapshotInterval);
        generator.setCount(snapshotCount);
        generator.generate();
    }

    /**
     * Stores the limits and sets the source. The seekbar is not touched here; setMinMaxDuration
     * applies the limits once the duration is known.
     */
    public void setDataSource(Uri uri, int minDuration, int maxDuration) {
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        generator.setDataSource(uri);
    }

    public void setDisableSeekbar() {
        seekBar.setEnabled(false);
        seekBar.setVisibility(INVISIBLE);
    }

    /**
     * Caps the maximum at the video length and keeps it at least min. For example, with a 45000 ms
     * video, max 60000 and min 3000, the result is 45000. A 2000 ms video with min 3000 gives
     * 3000. The selection then starts at the full maximum.
     */
    public void setMinMaxDuration(int min, int max) {
        this.minDuration = min;
        this.maxSeekbarDuration = Math.min((int) generator.getDurationMillis(), max);
        maxSeekbarDuration = Math.max(maxSeekbarDuration, minDuration);

        seekBar.setMax(maxSeekbarDuration);

        updateProgress(maxSeekbarDuration);
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener onLoadCompleteListener) {
        this.onLoadCompleteListener = onLoadCompleteListener;
    }

    /**
     * Ignores every caller, so the layout stays vertical as the constructor set it.
     */
    @Override
    public void setOrientation(int orientation) {
        // Do nothing.
    }

    public void setOnRangeChangeListener(OnRangeChangeListener onRangeChangeListener) {
        this.onRangeChangeListener = onRangeChangeListener;
    }

    public void setOnTrackingListener(OnTrackingListener onTrackingListener) {
        this.onTrackingListener = onTrackingListener;
    }

    public void terminateGeneration() {
        generator.terminate();
    }

    /**
     * Receives the selected range as start and end offsets in milliseconds from the video start.
     */
    public interface OnRangeChangeListener {
        void onRangeChanged(int startOffsetMillis, int endOffsetMillis);
    }

    public interface OnLoadCompleteListener {
        void onLoadCompleted();
    }

    /**
     * duration is the seekbar progress in milliseconds; distance is that progress in pixels across
     * the strip.
     */
    public interface OnTrackingListener {
        void onChangeTracking(int duration, int maxDuration, int distance);

        void onStartTracking(int duration, int maxDuration, int distance);

        void onStopTracking(int duration, int maxDuration, int distance);
    }
}
