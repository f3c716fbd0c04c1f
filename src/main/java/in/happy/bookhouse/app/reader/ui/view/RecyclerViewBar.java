/*
 * Provides a draggable scroll thumb for a RecyclerView that uses a LinearLayoutManager. The thumb
 * is an ImageView inside this vertical layout, and its top margin is its position. Dragging the
 * thumb turns that margin into an adapter position and scrolls the list there, while list
 * scrolling turns the last visible item back into a margin. The thumb starts transparent, fades in
 * while it is dragged or the list scrolls, and a one-second HideTimer fades it out after a drag
 * ends or scrolling goes idle. None of the list coupling happens until setRecyclerView is given a
 * list.
 */
package in.happy.bookhouse.app.reader.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;

import in.happy.bookhouse.app.R;

public class RecyclerViewBar extends LinearLayout {

    public RecyclerViewBar(Context context) {
        this(context, null);
    }


    private ImageView thumb;
    private RecyclerView recyclerView;
    /**
     * Default of 35 dp; init replaces it with styled attribute index 0 when that is set.
     */
    private int thumbHeight = DisplayUtils.dp2px(getContext(), 35);
    /**
     * The -10000 sentinel means no drag is in progress. A value of 0 or more is the touch Y inside
     * the thumb where the drag was grabbed.
     */
    private float dragOffset = -10000;
    private Animator showAnimator;
    private Animator hideAnimator;
    /**
     * Time in ms for a full fade between alpha 0 and 1. Partial fades are scaled to the distance
     * left. Being static, it is shared by every bar.
     */
    public static long fadeDuration = 800;
    private HideTimer hideTimer = new HideTimer();

    /**
     * A single 1000 ms countdown whose only effect is fadeOut on finish. Callers cancel and then
     * start it to restart the delay.
     */
    public class HideTimer extends CountDownTimer {
        public HideTimer() {
            this(1000, 1000);
        }

        public HideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            fadeOut();
        }
    }


    public RecyclerViewBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecyclerViewBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

        super(context, attrs, defStyle, defStyleRes);
        init(attrs);

    }

    /**
     * Last observed height. It stays 0 until the first layout pass with a non-zero height, which
     * the layout listener uses as its baseline.
     */
    private int layoutHeight = 0;

    private void init(AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Index 0 is the thumb height; indexes 1 and 2 are left and right padding for the thumb
        // image.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.tn);
        thumbHeight = a.getDimensionPixelSize(0, thumbHeight);
        int paddingLeft = a.getDimensionPixelSize(1, 0);
        int paddingRight = a.getDimensionPixelSize(2, 0);
        a.recycle();

        thumb = new ImageView(getContext());
        thumb.setPadding(paddingLeft, 0, paddingRight, 0);
        // The thumb is invisible until fadeIn runs.
        thumb.setAlpha(0f);
        thumb.setClickable(true);
        addView(thumb);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, thumbHeight);
        thumb.setLayoutParams(layoutParams);
        thumb.setImageResource(R.drawable.A3);
        thumb.setScaleType(ImageView.ScaleType.FIT_XY);
        setupTouchListener();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    // Keeps the thumb at the same relative position when the bar's height changes
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (getHeight() > 0) {
                if (layoutHeight == 0) {
                    layoutHeight = getHeight();
                } else if (layoutHeight - getHeight() != 0) {
                    LayoutParams scrollThumbParams = (LayoutParams) thumb.getLayoutParams();
                    // Rescales the margin across the new travel range. With margin 100, old height
                    // 535 and thumb 35, the range is 500; at a new height of 1035 the range is
                    // 1000, giving a margin of 200.
                    scrollThumbParams.topMargin = (int)(1.0f * scrollThumbParams.topMargin / (layoutHeight - thumbHeight) * (getHeight() - thumbHeight));
                    thumb.setLayoutParams(scrollThumbParams);
                    layoutHeight = getHeight();
                }
            }

        }
    };

    private void setupTouchListener() {
        thumb.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // DOWN records the grab point and stops any pending hide. MOVE shifts the thumb.
                // UP restarts the hide delay. Other actions end the drag without restarting the
                // timer.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragOffset = motionEvent.getY();
                        hideTimer.cancel();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (dragOffset >= 0) {
                            dragOffset = -10000;
                            hideTimer.cancel();
                            hideTimer.start();
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragOffset >= 0) {
                            // Touch Y is relative to the thumb, which moves with its margin, so
                            // this difference is the shift that keeps the finger over the grab
                            // point. Grabbed at 10, a move reported at 25 shifts the thumb down 15
                            // px.
                            float y = motionEvent.getY() - dragOffset;
                            moveThumb(y);
                            fadeIn();
                        } else {
                            // A MOVE with no recorded DOWN starts the drag here, so the thumb does
                            // not jump.
                            dragOffset = motionEvent.getY();
                        }
                        return true;
                    default:
                        if (dragOffset >= 0) {
                            dragOffset = -10000;
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void fadeOut() {
        if (thumb.getAlpha() > 0f) {
            if (showAnimator != null && showAnimator.isRunning())
                showAnimator.cancel();
            // A new animator starts from the current alpha, with a duration for the part left.
            if (hideAnimator == null || !hideAnimator.isRunning()) {
                hideAnimator = ObjectAnimator.ofFloat(thumb, "alpha", new float[]{thumb.getAlpha(), 0f});
                // Duration is proportional to the alpha left. From alpha 0.5 with fadeDuration
                // 800, the fade takes 400 ms.
                hideAnimator.setDuration((long) (thumb.getAlpha() * fadeDuration));
            }
            if (!hideAnimator.isRunning())
                hideAnimator.start();
        }
    }

    private void fadeIn() {
        if (thumb.getAlpha() < 1f) {
            if (hideAnimator != null && hideAnimator.isRunning())
                hideAnimator.cancel();
            if (showAnimator == null || !showAnimator.isRunning()) {
                showAnimator = ObjectAnimator.ofFloat(thumb, "alpha", new float[]{thumb.getAlpha(), 1f});
                // Mirrors fadeOut. From alpha 0.25, the remaining 0.75 takes 600 ms.
                showAnimator.setDuration((long) ((1 - thumb.getAlpha()) * fadeDuration));
            }
            if (!showAnimator.isRunning())
                showAnimator.start();
        }
    }

    private void moveThumb(float y) {
        LayoutParams layoutParams = (LayoutParams) thumb.getLayoutParams();
        float margin = layoutParams.topMargin + y;
        // Clamps the margin to the range 0 through height minus thumb height, so the thumb stays
        // inside the bar.
        if (margin < 0) {
            margin = 0;
        } else if (margin > getHeight() - thumbHeight) {
            margin = getHeight() - thumbHeight;
        }
        if (recyclerView != null) {
            // With height 535, thumb 35 and margin 250, percent is 0.5. For 101 items that rounds
            // to position 50, which is scrolled to the top with zero offset.
            float percent = margin / (getHeight() - thumbHeight);
            int adapterPosition = Math.round(percent * (recyclerView.getAdapter().getItemCount() - 1));
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapterPosition, 0);
        }
        layoutParams.topMargin = Math.round(margin);
        thumb.setLayoutParams(layoutParams);
    }

    public void updateThumbPosition(int position) {
        if (recyclerView != null) {
            // Negative positions (no visible item) and positions at or beyond the item count are
            // ignored.
            if (position >= 0 && position < recyclerView.getAdapter().getItemCount()) {

                // Divides by the item count, so position 50 of 100 items gives 0.5, and a 500 px
                // range puts the thumb at margin 250.
                float percent = 1.0f * position / recyclerView.getAdapter().getItemCount();
                LayoutParams layoutParams = (LayoutParams) thumb.getLayoutParams();
                layoutParams.topMargin = Math.round(percent * (getHeight() - thumbHeight));
                thumb.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * Stores the list and, when it is non-null, adds a scroll listener that moves the thumb and
     * controls its fading.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Uses the last visible item, so the thumb follows the bottom of the viewport.
                    updateThumbPosition(((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition());
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Dragging or settling shows the thumb. Going idle restarts the one-second
                    // delay before it fades out.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        fadeIn();
                    } else {
                        hideTimer.cancel();
                        hideTimer.start();
                    }
                }
            });
        }
    }
}
