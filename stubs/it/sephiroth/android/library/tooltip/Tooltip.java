/*
 * Stand-in for the target-tooltip library's Tooltip, which no registry here serves: a text bubble
 * shown beside an anchor view over the activity's content, closed by a touch, by its timeout or
 * by id. Only the members the app calls.
 */
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class Tooltip {

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    private static final List<TooltipView> SHOWN = new ArrayList<TooltipView>();

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    public static boolean remove(Context context, int tooltipId) {
        for (TooltipView view : new ArrayList<TooltipView>(SHOWN)) {
            if (view.builder.id == tooltipId && view.getContext() == context) {
                view.hide();
                return true;
            }
        }
        return false;
    }

    public static void removeAll(Context context) {
        for (TooltipView view : new ArrayList<TooltipView>(SHOWN)) {
            if (view.getContext() == context) {
                view.hide();
            }
        }
    }

    public static final class ClosePolicy {
        boolean inside;
        boolean outside;
        boolean insideConsumes;
        boolean outsideConsumes;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            inside = close;
            insideConsumes = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outside = close;
            outsideConsumes = consume;
            return this;
        }
    }

    public static final class Builder {
        final int id;
        View anchor;
        Gravity gravity = Gravity.BOTTOM;
        ClosePolicy closePolicy = new ClosePolicy();
        long showDuration;
        long activateDelay;
        long showDelay;
        int actionBarSize;
        CharSequence text;
        /**
         * The arrow flag is stored here but never drawn by this stub, unlike the library, which
         * draws an arrow from the bubble toward the anchor when withArrow(true) is set.
         */
        boolean arrow;
        /**
         * The overlay flag is likewise stored but never drawn in this stub, whereas the library
         * shows an overlay on the anchor view when withOverlay(true) is set.
         */
        boolean overlay;
        int styleId;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.showDuration = milliseconds;
            return this;
        }

        public Builder activateDelay(long milliseconds) {
            this.activateDelay = milliseconds;
            return this;
        }

        public Builder showDelay(long milliseconds) {
            this.showDelay = milliseconds;
            return this;
        }

        public Builder actionBarSize(int size) {
            this.actionBarSize = size;
            return this;
        }

        public Builder text(Resources res, int resId) {
            this.text = res.getString(resId);
            return this;
        }

        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    /**
     * A full-size layer over the content holding the bubble. A touch closes it as the close
     * policy says; touches it does not consume reach the views below.
     */
    public static final class TooltipView extends FrameLayout {
        final Builder builder;
        private final TextView bubble;
        private long shownAt;

        TooltipView(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            bubble = new TextView(context, null, 0, builder.styleId);
            bubble.setText(builder.text);
            addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        public void show() {
            postOrRun(new Runnable() {
                @Override
                public void run() {
                    attach();
                }
            }, builder.showDelay);
        }

        private void postOrRun(Runnable runnable, long delay) {
            View anchor = builder.anchor;
            if (delay > 0 && anchor != null) {
                anchor.postDelayed(runnable, delay);
            } else {
                runnable.run();
            }
        }

        private void attach() {
            if (!(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing() || getParent() != null) {
                return;
            }
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            SHOWN.add(this);
            shownAt = System.currentTimeMillis();
            if (builder.showDuration > 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, builder.showDuration);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            View anchor = builder.anchor;
            if (anchor == null) {
                return;
            }
            int[] anchorAt = new int[2];
            int[] selfAt = new int[2];
            anchor.getLocationInWindow(anchorAt);
            getLocationInWindow(selfAt);
            int ax = anchorAt[0] - selfAt[0];
            int ay = anchorAt[1] - selfAt[1];
            int w = bubble.getMeasuredWidth();
            int h = bubble.getMeasuredHeight();
            int x = ax + (anchor.getWidth() - w) / 2;
            int y = ay + (anchor.getHeight() - h) / 2;
            switch (builder.gravity) {
                case TOP:
                    y = ay - h;
                    break;
                case BOTTOM:
                    y = ay + anchor.getHeight();
                    break;
                case LEFT:
                    x = ax - w;
                    break;
                case RIGHT:
                    x = ax + anchor.getWidth();
                    break;
                default:
                    break;
            }
            x = Math.max(0, Math.min(x, getWidth() - w));
            y = Math.max(0, Math.min(y, getHeight() - h));
            bubble.layout(x, y, x + w, y + h);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN
                    || System.currentTimeMillis() - shownAt < builder.activateDelay) {
                return false;
            }
            boolean inside = event.getX() >= bubble.getLeft() && event.getX() < bubble.getRight()
                    && event.getY() >= bubble.getTop() && event.getY() < bubble.getBottom();
            ClosePolicy policy = builder.closePolicy;
            if (inside ? policy.inside : policy.outside) {
                hide();
            }
            return inside ? policy.insideConsumes : policy.outsideConsumes;
        }

        // The layer leaves on the next frame, as the library's fade-out ends: a scroll can close it
        // while the content is being laid out.
        void hide() {
            SHOWN.remove(this);
            final ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(TooltipView.this);
                    }
                });
            }
        }
    }
}
