// Stand-in for the tooltip library the app calls as tooltip.TooltipView (not served under this
// name): a popup with a title and optional content, pointing at a view; a touch dismisses it.
package tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TooltipView {
    /** 0: above the target, 1: below it. */
    public int direction;
    /** 0: start-aligned with the target, 1: centred on it. */
    public int alignment;
    public final PopupWindow popup;
    private final View target;
    private final TextView title;
    private final TextView content;

    public TooltipView(Context context, View target) {
        this.target = target;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xFF263238);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        content = new TextView(context);
        content.setTextColor(0xFFCFD8DC);
        content.setVisibility(View.GONE);
        layout.addView(title);
        layout.addView(content);
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        layout.setOnClickListener(view -> popup.dismiss());
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleTextSize(int sp) {
        title.setTextSize(sp);
    }

    public void setContentTextSize(int sp) {
        content.setTextSize(sp);
    }

    public void show() {
        View layout = popup.getContentView();
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = alignment == 1 ? (target.getWidth() - layout.getMeasuredWidth()) / 2 : 0;
        int y = direction == 1 ? 0 : -(target.getHeight() + layout.getMeasuredHeight());
        popup.showAsDropDown(target, x, y);
    }
}
