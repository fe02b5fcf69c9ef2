package customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

/**
 * A 1dp horizontal line drawn with the current theme's list divider, placed between popup rows.
 */
public class DividerView extends View {

    public DividerView(Context context) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        setBackground(a.getDrawable(0));
        a.recycle();
        setMinimumHeight((int) Math.ceil(context.getResources().getDisplayMetrics().density));
    }
}
