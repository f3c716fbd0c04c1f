/*
 * Shows a popup that asks the user to confirm a message and reports the choice through a
 * ConfirmListener. The constructor inflates the layout, sets it as the content view and then calls
 * bindViews. bindViews puts the message into the text view and wires both buttons, so the message
 * and listener must be assigned before it runs.
 */
package app.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import in.happy.bookhouse.app.R;

public class ConfirmPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;

    private String message;

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private ConfirmListener confirmListener;

    public ConfirmPopup(Context context, @NonNull String message, @NonNull ConfirmListener confirmListener) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.message = message;
        this.confirmListener = confirmListener;

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.C2, null);
        this.setContentView(contentView);

        bindViews();

        setBackgroundDrawable(this.context.getResources()
                .getDrawable(R.drawable.J4));

        // Focusable lets the popup take key and touch focus while it is showing.
        setFocusable(true);
        setTouchable(true);
        setAnimationStyle(R.style.Nb);
    }

    private void bindViews() {
        messageView = (TextView) contentView.findViewById(R.id.gc);
        // The message is put into a format string loaded from resources, so it appears inside that
        // template rather than on its own.
        messageView.setText(String.format(context.getString(R.string.K4), message));

        confirmButton = (TextView) contentView.findViewById(R.id.oc);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs first, so the popup is already closed when onConfirm is called.
                dismiss();
                confirmListener.onConfirm();
            }
        });

        cancelButton = (TextView) contentView.findViewById(R.id.ec);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmListener.onCancel();
            }
        });
    }
}
