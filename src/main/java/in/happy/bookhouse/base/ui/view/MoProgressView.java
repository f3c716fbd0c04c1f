/*
 * A vertical LinearLayout that swaps in one panel at a time. Each show method clears the children,
 * inflates its layout into this view, and binds text and listeners. showPageInput builds a
 * start/end page form. Text watchers correct the values while the user types, and the confirm
 * button checks the range before reporting it zero-based to the callback. The watchers and the
 * confirm step read the context stored at construction.
 */
package in.happy.bookhouse.base.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.victor.loading.rotate.RotateLoading;

import app.shelf.CacheStore;
import app.ui.overlay.OverlayController;

import in.happy.bookhouse.app.R;

public class MoProgressView extends LinearLayout {
    private Context context;

    public MoProgressView(Context context) {
        this(context, null);
    }

    public MoProgressView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MoProgressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Static accessor that lets the text watchers reach the stored context.
     */
    public static Context contextOf(MoProgressView p) {
        return p.context;
    }

    /**
     * Both fields must be filled, the start must not exceed the end, and the end must be at least
     * 1. When limited, the end may not exceed restrict_page_num + 1; for example, with restrict
     * 19, an end of 21 is rejected. Inputs of 3 and 10 reach the callback as onSelect(2, 9).
     */
    private void confirmRange(EditText epage, EditText etotal, boolean islimited, int restrict_page_num, OverlayController.OverlayCallback cb, View view) {
        //点击确定
        if (epage.getText().length() > 0 && etotal.getText().length() > 0) {
            int ipage = Integer.parseInt(epage.getText().toString());
            int itotal = Integer.parseInt(etotal.getText().toString());
            if (ipage <= itotal && itotal >= 1) {
                if (islimited && restrict_page_num + 1 < itotal) {
                    Toast.makeText(context, context.getResources().getString(R.string.y3), Toast.LENGTH_SHORT).show();
                } else {
                    if (cb != null) {
                        cb.onSelect(ipage - 1, itotal - 1);
                    }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.L4), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.M4), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * curPage is zero-based and is shown plus one. totalPage is shown unchanged as the default end
     * page.
     */
    public void showPageInput(final int curPage, final int totalPage, final int maxPageNum, final int restrict_page_num, final boolean islimited, OverlayController.OverlayCallback cb, OnClickListener onClickListener) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.B1, this, true);
        final EditText epage = findViewById(R.id.u4);
        final EditText etotal = findViewById(R.id.t4);
        TextView vip_tips = findViewById(R.id.T6);
        // A vip value of 1 hides the tips line.
        if (CacheStore.getInstance().getInt("vip") == 1) {
            vip_tips.setVisibility(View.GONE);
        }
        TextView close = findViewById(R.id.hc);
        close.setOnClickListener(onClickListener);
        TextView sure = findViewById(R.id.lc);
        epage.setText(String.valueOf(curPage + 1));
        etotal.setText(String.valueOf(totalPage));
        epage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i1, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clamps the start page into 1..maxPageNum, but only when maxPageNum is positive.
                // Calling setText here fires this watcher again, and that second pass finds the
                // value in range and stops. For example, with a maximum of 50, typing 72 becomes
                // 50.
                if (epage.getText().length() > 0 && maxPageNum > 0) {
                    try {
                        int ipage = Integer.parseInt(epage.getText().toString().trim());
                        if (ipage > maxPageNum) {
                            epage.setText(String.valueOf(maxPageNum));
                            epage.setSelection(epage.getText().length());
                            Toast.makeText(contextOf(MoProgressView.this), contextOf(MoProgressView.this).getResources().getString(R.string.U), Toast.LENGTH_SHORT).show();
                        } else if (ipage <= 0) {
                            epage.setText(String.valueOf(1));
                            epage.setSelection(epage.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        etotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i1, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (etotal.getText().length() > 0 && maxPageNum > 0) {
                    try {
                        int itotal = Integer.parseInt(etotal.getText().toString().trim());
                        // Also reads the start field. If that field is empty or not numeric,
                        // parsing throws and the catch skips all clamping.
                        int curpage = Integer.parseInt(epage.getText().toString().trim());
                        // The checks run in order: the restriction cap, then maxPageNum, then a
                        // floor of 1, then a limit on the span for non-vip users.
                        if (islimited && itotal > restrict_page_num + 1) {
                            etotal.setText(String.valueOf(restrict_page_num + 1));
                            etotal.setSelection(etotal.getText().length());
                            Toast.makeText(contextOf(MoProgressView.this), contextOf(MoProgressView.this).getResources().getString(R.string.y3), Toast.LENGTH_SHORT).show();
                        } else if (itotal > maxPageNum) {
                            etotal.setText(String.valueOf(maxPageNum));
                            etotal.setSelection(etotal.getText().length());
                            Toast.makeText(contextOf(MoProgressView.this), contextOf(MoProgressView.this).getResources().getString(R.string.U), Toast.LENGTH_SHORT).show();
                        } else if (itotal <= 0) {
                            etotal.setText(String.valueOf(1));
                            etotal.setSelection(etotal.getText().length());
                        } else if (itotal - curpage > 30 && CacheStore.getInstance().getInt("vip") != 1) {
                            etotal.setText(String.valueOf(curpage + 30 - 1));
                            etotal.setSelection(etotal.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Validation happens only on confirm. The watchers only adjust values as they are typed.
        sure.setOnClickListener(view -> confirmRange(epage, etotal, islimited, restrict_page_num, cb, view));
    }

    public void showMessage(String message, final OnClickListener onClickListener) {
        removeAllViews();
        // Uses the same layout as showMessageAndButton, but keeps the layout's own button text.
        LayoutInflater.from(getContext()).inflate(R.layout.C1, this, true);
        TextView messageView = findViewById(R.id.m7);
        messageView.setText(message);
        ((TextView) findViewById(R.id.ic)).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                onClickListener.onClick(view);
            }
        });
    }

    public void showMessageAndButton(String message, String buttonText, OnClickListener onClickListener) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.C1, this, true);
        TextView messageView = findViewById(R.id.m7);
        messageView.setText(message);
        TextView button = findViewById(R.id.ic);
        button.setText(buttonText);
        button.setOnClickListener(onClickListener);
    }

    public void showLoading(String message) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.D1, this, true);
        TextView messageView = findViewById(R.id.m7);
        // A null or empty message keeps the text defined in the layout.
        if (message != null && message.length() > 0) {
            messageView.setText(message);
        }
        RotateLoading rotateLoading = findViewById(R.id.h9);
        // The spinner starts as soon as the panel is shown; nothing in these panels stops it.
        rotateLoading.start();
    }

    public void showTwoButtons(String title, String okText, OnClickListener okListener, String cancelText, OnClickListener cancelListener) {
        removeAllViews();
        // The title and both buttons take caller text. The confirm-side button here uses the same
        // id as the close button in the page form.
        LayoutInflater.from(getContext()).inflate(R.layout.E1, this, true);
        TextView titleView = findViewById(R.id.sc);
        TextView okButton = findViewById(R.id.hc);
        TextView cancelButton = findViewById(R.id.kc);
        titleView.setText(title);
        okButton.setText(okText);
        okButton.setOnClickListener(okListener);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(cancelListener);
    }
}
