package app.ui.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import app.util.DisplayUtils;

import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.ui.view.MoProgressView;

/**
 * Draws a full-screen layer over an activity's content view, holding a MoProgressView that shows
 * loading, message, dialog or page-input content. The context must be an Activity. Each show call
 * reconfigures and reuses the same layer and view.
 */
public class OverlayController {

    /**
     * Context of the view.
     */
    private Context context;

    /**
     * The animation played when the overlay is shown.
     */
    private Animation showAnimation;

    /**
     * The animation played when the overlay is hidden.
     */
    private Animation hideAnimation;

    /**
     * The activity's content view.
     */
    private ViewGroup contentRoot;

    /**
     * Full-screen layer that holds the {@link #progressView}.
     */
    private ViewGroup overlayRoot;

    /**
     * The "view" to show while waiting.
     */
    private MoProgressView progressView;

    /**
     * Set while the hide animation is running.
     */
    private Boolean hiding = false;

    /**
     * Whether the overlay can be dismissed by the user.
     */
    private Boolean cancelable = false;

    public OverlayController(Context context) {
        this.context = context;

        // initViews must run first, because alignCenter needs progressView to exist.
        initViews();
        alignCenter();
        this.initAnimations();
    }

    /**
     * Initializes all default animations.
     */
    private void initAnimations() {
        showAnimation = createShowAnimation();
        hideAnimation = createHideAnimation();
    }

    /**
     * Aligns the {@link #progressView} to the bottom.
     */
    private void alignBottom() {
        progressView.setGravity(Gravity.BOTTOM);

        if (progressView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressView.getLayoutParams();
            if (params != null) {
                params.setMargins(0, 0, 0, 0);
                progressView.setLayoutParams(params);
            }
            progressView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Aligns the {@link #progressView} to the center.
     */
    private void alignCenter() {
        progressView.setGravity(Gravity.CENTER);

        if (progressView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressView.getLayoutParams();
            if (params != null) {
                params.setMargins(0, 0, 0, 0);
                progressView.setLayoutParams(params);
            }
            progressView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Loads an alternative pair of show and hide animations.
     */
    private void loadFadeAnimations() {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.P);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.Q);
    }

    /**
     * Loads an alternative pair of show and hide animations.
     */
    private void loadSlideAnimations() {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.S);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.V);
    }

    /**
     * Loads an alternative pair of show and hide animations.
     */
    private void loadScaleAnimations() {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.T);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.W);
    }

    /**
     * Aligns the {@link #progressView} to the top right corner.
     */
    private void alignTopEnd() {
        progressView.setGravity(Gravity.TOP | Gravity.RIGHT);

        if (progressView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressView.getLayoutParams();
            if (params != null) {
                params.setMargins(0, 0, 0, 0);
                progressView.setLayoutParams(params);
            }
            progressView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Initializes {@link #contentRoot}, {@link #overlayRoot} and {@link #progressView}. This is only called in the constructor.
     */
    private void initViews() {
		// Casts the context to Activity; any other Context fails here.
		this.contentRoot = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);

		overlayRoot = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		overlayRoot.setLayoutParams(params);

		// A clickable layer consumes touches, so views beneath cannot be tapped while the overlay
		// is up.
		overlayRoot.setClickable(true);

		progressView = new MoProgressView(context);
    }

    /**
     * Attaches the overlay though {@link #overlayRoot}.
     */
    private void attachOverlay() {
        // overlayRoot must not have a parent yet, since addView rejects a view that already has
        // one.
        contentRoot.addView(overlayRoot);
        // A view can have only one parent, so any previous parent must give progressView up first.
        if (progressView.getParent() != null) {
            ((ViewGroup) progressView.getParent()).removeView(progressView);
        }
        overlayRoot.addView(progressView);

        // Clears the hide-in-progress flag so a later hide() is accepted.
        hiding = false;
    }

    /**
     * Shows the loading overlay without a message.
     */
    public void showLoading() {
        this.showLoadingMessage(null);
    }

    /**
     * Shows the overlay above the activity context, showing the progress view above.
     *
     * @param message The message to be displayed by the progress view.
     */
    public void showLoadingMessage(String message) {
        alignCenter();
        // Loads fresh animations on every show, which drops any listener left on the previous hide
        // animation.
        initAnimations();
        // Loading ignores back presses; only an explicit hide() closes it.
        cancelable = false;
        // Fully transparent: the layer blocks touches without dimming the screen.
        overlayRoot.setBackgroundColor(Color.parseColor("#00000000"));
        overlayRoot.setOnClickListener(null);

        if (!this.isAttached()) {
            attachOverlay();
        }

        progressView.showLoading(message);

        // Animates the first child, so the show call above must already have filled progressView.
        progressView.getChildAt(0).startAnimation(showAnimation);
    }

    /**
     * Shows a dialog with two buttons over a dimmed background.
     */
    public void showDialog(String title, String text, OnClickListener okListener, String cancelText, OnClickListener cancelListener) {
        alignCenter();
        initAnimations();
        cancelable = true;
        overlayRoot.setBackgroundColor(Color.parseColor("#CC000000"));
        overlayRoot.setOnClickListener(null);

        progressView.showTwoButtons(title, text, okListener, cancelText, cancelListener);

        if (!this.isAttached()) {
            attachOverlay();
        }

        progressView.getChildAt(0).startAnimation(showAnimation);
    }

    /**
     * Hides the overlay.
     */
    public void hide() {
        // Ignored while a hide animation is running or when nothing is shown, so repeated back
        // presses do not restart the animation.
        if (progressView != null && overlayRoot != null && progressView.getParent() != null && !hiding) {
            // new Handler() binds to the calling thread's looper; the animation starts after the
            // current event finishes, unless a show call has loaded fresh animations meanwhile.
            final Animation pendingHide = hideAnimation;
            Handler mainHandler = new Handler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pendingHide != hideAnimation) {
                        return;
                    }
                    // This listener calls onHideFinished when the animation ends.
                    hideAnimation.setAnimationListener(animationListener);
                    progressView.getChildAt(0).startAnimation(hideAnimation);
                }
            });
        }
    }

    /**
     * This is the code ran when the hide animation is finished.
     */
    public void onHideFinished() {
        // Both removals are posted together, so isAttached stays true until that runnable runs.
        if (progressView != null && overlayRoot != null && progressView.getParent() != null) {
            Handler mainHandler = new Handler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    overlayRoot.removeView(progressView);
                    contentRoot.removeView(overlayRoot);
                }
            });
        }

        // Reset at once, before the posted removal has run.
        hiding = false;
    }

    /**
     * Returns whether the overlay can be dismissed by the user.
     */
    public Boolean getCancelable() {
        return cancelable;
    }

    //### Animation event ###

    public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation arg0) {
            // Marks a hide in progress; hide() ignores further calls until onHideFinished.
            hiding = true;
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            onHideFinished();
        }
    };

    //### Custom animations ###

    /**
     * Creates the animation used when the overlay is shown.
     *
     * @return The created animation.
     */
    public Animation createShowAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.R);
    }

    /**
     * Creates the animation used when the overlay is hidden.
     *
     * @return The created animation.
     */
    public Animation createHideAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.U);
    }

    /**
     * Indicates whether the progress view is added to a parent.
     * @return "true" if it is, otherwise "false".
     */
    public Boolean isShowing() {
        // Checks progressView's parent, whereas isAttached checks overlayRoot's parent.
        if (progressView != null && progressView.getParent() != null) {
            return true;
        }
        return false;
    }

    /**
     * Indicates whether the overlay is added to the view.
     * @return "true" if the overlay is added to the view, otherwise returns "false".
     */
    public boolean isAttached() {
        boolean layerAttached = false;

        if (overlayRoot.getParent() != null) {
            layerAttached = true;
        }

        return layerAttached;
    }

    public Boolean onKey(int keyCode, KeyEvent event) {
        // Only the back key is handled, and only while a cancelable overlay is attached. Returning
        // true consumes the key so the activity does not act on it as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && isAttached() && cancelable) {
            hide();
            return true;
        }

        return false;
    }

    public Boolean onBackPressed() {
        // Returns true when the back press was consumed by hiding the overlay.
        if (isAttached() && cancelable) {
            hide();
            return true;
        }

        return false;
    }

	//### Custom options ###

    /**
     * Callback passed to the page input shown by {@link #showCustom}.
     */
    public static interface OverlayCallback {
        void onSelect(int startIndex, int endIndex);
    }

    /**
     * Cancelable. Tapping the transparent layer, or triggering the click listener passed to
     * showPageInput, hides the overlay and the soft keyboard.
     */
    public void showCustom(int startChapter, int endChapter, int chapterCount, int subscribedChapter, boolean limited, OverlayCallback callback) {
        alignCenter();
        initAnimations();
        cancelable = true;
        overlayRoot.setBackgroundColor(0x00000000);
        overlayRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                DisplayUtils.hideKeyboard(v);
            }
        });

        progressView.showPageInput(startChapter, endChapter, chapterCount, subscribedChapter, limited, callback, new OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
                DisplayUtils.hideKeyboard(v);
            }
        });

        if (!this.isAttached()) {
            attachOverlay();
        }

        progressView.getChildAt(0).startAnimation(showAnimation);
    }

    /**
     * Tapping the layer does nothing here, because its listener is cleared; only the listener
     * given to the message view hides the overlay.
     */
    public void showMessage(String message) {
        alignCenter();
        initAnimations();
        cancelable = true;
        overlayRoot.setBackgroundColor(0x00000000);
        overlayRoot.setOnClickListener(null);

        progressView.showMessage(message, new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        if (!this.isAttached()) {
            attachOverlay();
        }
        progressView.getChildAt(0).startAnimation(showAnimation);
    }

    /**
     * The listener goes straight to the button; this method sets nothing that hides the overlay
     * when it is clicked.
     */
    public void showConfirm(String message, String buttonText, OnClickListener listener) {
        alignCenter();
        initAnimations();
        cancelable = true;
        overlayRoot.setBackgroundColor(0xCC000000);
        overlayRoot.setOnClickListener(null);

        progressView.showMessageAndButton(message, buttonText, listener);
        if (!this.isAttached()) {
            attachOverlay();
        }
        progressView.getChildAt(0).startAnimation(showAnimation);
    }

}
