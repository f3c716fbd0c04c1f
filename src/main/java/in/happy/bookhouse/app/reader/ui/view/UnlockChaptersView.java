/*
 * Shows two unlock buttons for a chapter, each labelled with a cost from the array given to
 * setData. A click on either button reports the matching cost to a registered UnlockListener.
 * Every constructor inflates the layout into this view and binds the fields through ButterKnife,
 * so the buttons exist before setData is called. setData must run before any click, because
 * clickUnlock reads the stored cost array.
 */
package in.happy.bookhouse.app.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;

public class UnlockChaptersView extends LinearLayout {


    public UnlockChaptersView(Context context) {
        super(context);
        initView();
    }

    public UnlockChaptersView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UnlockChaptersView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Bind(R.id.Jc)
    public View unlock_layout;

    @Bind(R.id.Hc)
    public Button unlock_chapter;

    @Bind(R.id.Ic)
    public Button unlock_chapter_by_shubi;



    private void initView() {
        // With attachToRoot set to true, the layout is added as a child of this view and the call
        // returns this view, which is then searched for the bound ids.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.G2, this, true);
        ButterKnife.bind(this, view);
    }


    /**
     * The array needs at least two entries. Index 0 labels and pays for unlock_chapter_by_shubi,
     * and index 1 for unlock_chapter. The array reference itself is stored, not a copy.
     */
    public void setData(int[] unlockCosts) {
        this.unlockCosts = unlockCosts;
        if (unlock_chapter != null)
            unlock_chapter.setText(MainApplication.getContext().getString(R.string.O3, this.unlockCosts[1]));
        if (unlock_chapter_by_shubi != null)
            unlock_chapter_by_shubi.setText(MainApplication.getContext().getString(R.string.P3, this.unlockCosts[0]));
    }

    private int[] unlockCosts;
    private UnlockListener listener;

    /**
     * Each callback receives the cost that was shown on the clicked button.
     */
    public interface UnlockListener {
        void unlockByShubi(int costs);
        void unlockChapter(int costs);
    }

    @OnClick({R.id.Ic, R.id.Hc})
    public void clickUnlock(View view) {
        // Ids other than the two unlock buttons fall through and do nothing.
        switch (view.getId()) {
            case R.id.Hc:
                // With no listener set, the click is ignored.
                if (listener != null) {
                    listener.unlockChapter(unlockCosts[1]);
                }
                break;
            case R.id.Ic:
                if (listener != null) {
                    listener.unlockByShubi(unlockCosts[0]);
                }
                break;
        }
    }

    /**
     * Passing null stops all unlock callbacks.
     */
    public void setOnUnlockClickListener(UnlockListener listener) {
        this.listener = listener;
    }
}
