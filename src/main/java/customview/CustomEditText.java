package customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text viewer's editor (layout d9, id iv): a plain EditText, inflated from the layout.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
