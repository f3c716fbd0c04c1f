/*
 * Wrap-content popup with one clickable container. The constructor inflates the layout and looks
 * up that container, so setClickListener can be called any time after construction, and each call
 * replaces the previous listener.
 */
package app.ui.popup.brightness;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import in.happy.bookhouse.app.R;

public class MenuPopup extends PopupWindow {
    private Context context;
    private View contentView;
    private LinearLayout container;


    public MenuPopup(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.D2, null);
        setContentView(contentView);


        bindViews();

        setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.J4));
        setFocusable(true);
        setTouchable(true);
        setAnimationStyle(R.style.Pb);

    }

    private void bindViews() {
        container = contentView.findViewById(R.id.y6);
    }



    public void setClickListener(View.OnClickListener clickListener) {
        container.setOnClickListener(clickListener);
    }


}
