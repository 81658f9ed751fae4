/*
 * Supplies a CollageLayout with at most maxChild cells, treating every media entry as an
 * ImageMedia. setData stores the list, can replace the cap, and, when there are more items than
 * the cap, turns the last cell into a "more" cell labelled "+N". getView picks a plain or "more"
 * holder by view type and binds it, loading the picture through Glide. Large bitmaps are resized
 * by a task on the thread pool, and the rest are posted to the main thread. The adapter also gives
 * the layout the first image's size and the full, uncapped media count.
 */
package com.kakao.channel.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.kakao.base.util.ImageUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.widget.ArticleImageView;
import com.kakao.channel.home.ImageMedia;
import com.kakao.channel.home.Media;
import com.kakao.channel.home.feed.ResizeBitmapTask;
import com.kakao.channel.ui.widget.CollageLayout;

import java.util.List;

public class ArticleImageCollageAdapter extends BaseAdapter implements
        CollageLayout.HasSizeRatio {
    private static final int FIRST_ITEM_DEFAUL_WIDTH_PX = 700;
    private static final int FIRST_ITEM_DEFAUL_HEIGHT_PX = 700;

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_MORE = 2;

    /**
     * getImage casts entries to ImageMedia, so binding needs every entry to be that type.
     */
    private List<Media> media;
    private Context context;

    /**
     * The cap on visible cells; the second constructor or a positive setData argument replaces it.
     */
    private int maxChild = 5;
    private boolean willUseMoreTextItem = true;

    /**
     * The number of items hidden past the cap, shown as "+N". It is assigned only when the list
     * exceeds the cap.
     */
    private int moreCount = 0;

    private LayoutListener listener;

    /**
     * Bound to the main looper, so the Glide listener can set small bitmaps on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ArticleImageCollageAdapter(Context context) {
        this.context = context;
    }


    /**
     * Checks whether the first four images are all (nearly) square.
     * @return true if there are at least four images and the first four are square
     */
    private boolean checkSqaureImagesFrame() {
        if(media.size() >= 4) {
            for(int i=0;i< 4;i++) {
                if(!isSqureImage(getImage(i))) {
                    return  false;
                }
            }
            return true;
        }

        return false;
    }

    private boolean isSqureImage(ImageMedia model) {
        int width = model.getWidth();
        int height = model.getHeight();

        // The float division keeps fractions. For example, 1000x950 gives about 1.05 and counts as
        // square, while 1000x800 gives 1.25 and does not. The width and height checks reject a
        // zero height, which would give Infinity or NaN here.
        float ratio = width/(float)height;

        // 0.9 ~ 1.1
        if (width > 0 && height > 0 && ratio > 0.9f && ratio < 1.1f) {
            return true;
        } else {
            return false;
        }
    }


    public ArticleImageCollageAdapter(Context context, int maxChild) {
        this(context);
        this.maxChild = maxChild;
    }


    @Override
    public int getCount() {
        // With 8 items and a cap of 5, this returns 5.
        return this.media == null ? 0 : Math.min(this.media.size(), maxChild);
    }


    private ImageMedia getImage(int position) {
        return (ImageMedia) this.media.get(position);
    }

    @Override
    public Object getItem(int i) {
        // Returns null only for a null or empty list. Otherwise an index past the end throws from
        // List.get.
        if (this.media != null && this.media.size() > 0) {
            return this.media.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep plain and "more" views in separate recycle pools, so a recycled view
        // always matches the holder type stored in its tag.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot becomes the "more" cell only when setData found more items than the cap.
        // For example, 7 items with a cap of 5 make position 4 TYPE_MORE, labelled "+2".
        if (willUseMoreTextItem && position == maxChild - 1) {
            return TYPE_MORE;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == TYPE_NORMAL) {
                convertView = LayoutInflater.from(context).inflate(R.layout.feed_article_collage_item_image_view, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.feed_article_collage_item_more_image_view, parent, false);
                holder = new ViewHolderMore(convertView);
            }

            convertView.setTag(holder);
        } else {
            // The cast works for both holder types because ViewHolderMore extends ViewHolder, and
            // bind then dispatches to the right override.
            holder= (ViewHolder) convertView.getTag();
        }

        holder.bind(position);

        return convertView;
    }


    public void setData(List<Media> data) {
        // Passing 0 keeps the current maxChild.
        setData(data, 0);
    }

    public void setLayoutListener(LayoutListener listener) {
        this.listener = listener;
    }


    /**
     * data must not be null, because size() is called on it directly.
     */
    public void setData(List<Media> data, int maxChild) {
        this.media = data;

        if (maxChild > 0) {
            this.maxChild = maxChild;
        }

        // This is reset on each call, so a shorter list that follows a longer one drops the "more"
        // cell.
        willUseMoreTextItem = false;
        if (this.media.size() > this.maxChild) {
            willUseMoreTextItem = true;
            moreCount = this.media.size() - this.maxChild;
        }

        notifyDataSetChanged();
    }


    @Override
    public CollageLayout.SizeRatio getFirstItemSizeRatio() {
        if (getCount() == 0) {
            // With nothing to show, this reports a square ratio.
            return new CollageLayout.SizeRatio(100, 100);
        }

        ImageMedia imageMedia = (ImageMedia) getItem(0);

        return new CollageLayout.SizeRatio(imageMedia.getWidth(), imageMedia.getHeight());
    }

    @Override
    public int getRealImageCount() {
        // Unlike getCount, this counts every item, including the ones beyond the cap.
        return this.media != null ? this.media.size() : 0;
    }

    class ViewHolder implements CollageLayout.CollageChildView {

        ArticleImageView imageView;
        ProgressBar progressBar;

        public ViewHolder(View root) {

            imageView = (ArticleImageView) root.findViewById(R.id.iv_image);
            progressBar = (ProgressBar) root.findViewById(R.id.pb_loading);
        }


        public void bind(final int position) {
            // position is captured at bind time, while listener is read at click time, so a later
            // setLayoutListener still takes effect.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClickImage(position);
                    }
                }
            });

            final ImageMedia img = getImage(position);
            String imageUrl= null;
            // Positions 0 and 1 load getUrlLow, and positions from 2 onward load getSqUrl.
            if(position >= 2) {
                imageUrl = img.getSqUrl();
            } else {
                imageUrl = img.getUrlLow();
            }


            if(!img.isSqUrl(imageUrl)) {
                imageView.setImageUrl(imageUrl);
            }

            imageView.setSizeHint(img.getWidth(), img.getHeight());

            // The shared options are cloned, so applying centerCrop for one tall image leaves
            // Consts.ARTICLE_IMAGE_OPTIONS unchanged.
            RequestOptions defaultOptions = Consts.ARTICLE_IMAGE_OPTIONS.clone();
            if (img.getHeight() > Consts.DISPLAY_HEIGHT) {
                defaultOptions.centerCrop();
            }

            GlideApp.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(defaultOptions)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure in its usual way.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Images that ImageUtils counts as large are resized by
                            // ResizeBitmapTask on AsyncTask's thread pool. Smaller ones are set on
                            // the main thread through the handler.
                            if (ImageUtils.isLargeImage(img.getWidth(), img.getHeight())) {
                                new ResizeBitmapTask(imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(resource);
                                    }
                                });

                            }
                            // Returning false also lets Glide deliver the resource to the target
                            // itself.
                            return false;
                        }
                    })
                    .into(imageView);
        }

        @Override
        public void clearImage() {
            this.imageView.setImageBitmap(null);
        }

    }


    class ViewHolderMore extends ViewHolder {
        TextView tvMore;


        public ViewHolderMore(View root) {
            super(root);

            tvMore = (TextView) root.findViewById(R.id.tv_more);
            // The cover colour is applied once when the holder is created, because the holder and
            // its view are reused across binds.
            imageView.setCoverColor(1711276032);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // moreCount is read at each bind, so the label follows the latest setData.
            tvMore.setText("+" + String.valueOf(moreCount));
        }
    }

    public interface LayoutListener {

        /**
         * Receives the cell index within the capped collage, not an index into a wider list.
         */
        void onClickImage(int position);
    }

}
