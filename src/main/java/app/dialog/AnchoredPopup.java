/*
 * Builds a PopupWindow around an inflated layout and shows it either just below an anchor view or
 * centered on the screen. The constructor inflates the content and wraps it in the window.
 * sizeToContent uses the subclass's measureContentHeight result as a base row width, gives each
 * row of a body layout that width and adds up the row heights into the body's layout params.
 * show() then measures the whole content, limits the window height to the space below the anchor,
 * applies the shared typeface to the title area and displays the window, so sizeToContent must run
 * first for its sizes to count.
 */
package app.dialog;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import co.caldeto.filemanager.R;
import co.caldeto.filemanager.activity.BaseActivity;

import app.ads.AppState;
import app.backup.crypto.UiUtils;

import app.text.Strings;

public abstract class AnchoredPopup
{
  PopupWindow popupWindow;
  LinearLayout titleLayout;
  View contentView;
  int anchorX;
  int anchorY;
  View anchorView;
  LayoutInflater inflater;
  /**
   * Read once at construction; when it is null, show() leaves the title fonts unchanged.
   */
  Typeface typeface = AppState.getTypeface();
  /**
   * False by default, so show() drops the popup below the anchor; when true the popup is centered
   * on the screen.
   */
  boolean centerOnScreen = false;

  // Base width for the rows of the popup; 4dp are added on top of it
  public abstract int measureContentHeight(LinearLayout parent);

  public AnchoredPopup(View v)
  {
    this.anchorView = v;
    // The inflater comes from the anchor's context through a system-service lookup and is kept in
    // a field so the content layout can be inflated from it.
    inflater = (LayoutInflater) v.getContext().getSystemService(Strings.decode(6031623755205559288L));
    // Inflated with no parent, so the popup's size comes from the measurement in show() and not
    // from root layout params.
    contentView = inflater.inflate(R.layout.cn, null);
    popupWindow = new PopupWindow(contentView);
    titleLayout = contentView.findViewById(R.id.jt);
    // Color 0 is fully transparent, so only the inflated layout's own background is visible.
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
  }

  public void sizeToContent(LinearLayout body)
  {
    // Starts from the vertical padding so the final height covers the padding plus every child.
    int bodyHeight = body.getPaddingTop() + body.getPaddingBottom();

    // With a base of 200px and a density of 2, the width is 200 + 8 = 208px.
    int width = (int) (measureContentHeight(body) + UiUtils.dpToPx(4, body.getContext()));

    for(int i = 0; i < body.getChildCount(); ++i)
    {
      View child = body.getChildAt(i);
      final int height;

      // A row without a title text view is treated as a spacer and set to 1dp tall at full width;
      // any other row wraps its content.
      if(child.findViewById(R.id.title_textview) == null)
      {
        // this is a spacer

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          (int) UiUtils.dpToPx(1, child.getContext())
        );
        child.setLayoutParams(params);
        child.measure(width, 0);
        height = child.getMeasuredHeight();
      }
      else
      {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
        );
        child.setLayoutParams(params);
        child.measure(width, 0);
        height = child.getMeasuredHeight();
      }

      bodyHeight += height;
    }

    // The body must already sit in a parent, because its existing params object is edited and
    // written back.
    ViewGroup.LayoutParams bodyParams = body.getLayoutParams();

    bodyParams.width = width;
    bodyParams.height = bodyHeight;
    body.setLayoutParams(bodyParams);
    body.requestLayout();
  }

  public void show()
  {
    int[] location = new int[2];
    anchorView.getLocationOnScreen(location);
    anchorX = location[0];
    // anchorY is the anchor's bottom edge in screen coordinates, which is where a drop-down popup
    // starts.
    anchorY = location[1] + anchorView.getHeight();

    // A measure spec of 0 is UNSPECIFIED, so the content reports its natural size with no limit.
    contentView.measure( 0, 0);

    int width = contentView.getMeasuredWidth();
    int height = contentView.getMeasuredHeight();

    DisplayMetrics metrics = UiUtils.getDisplayMetrics();

    int screenWidth = metrics.widthPixels;
    int screenHeight = metrics.heightPixels;

    // On a 2000px-tall screen with anchorY 500 and density 2, this gives 2000 - 500 - 60 = 1440px.
    int availableHeight = (int)(screenHeight - anchorY - UiUtils.dpToPx(30, contentView.getContext()));

    popupWindow.setWidth(width);
    // Content taller than the space below the anchor is capped at that space; the same cap applies
    // when the popup is centered.
    popupWindow.setHeight(height > availableHeight ? availableHeight : height);

    if(typeface != null) BaseActivity.applyTypeface(titleLayout, typeface);

    if(centerOnScreen)
    {
      popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
    else
    {
      popupWindow.showAsDropDown(anchorView);
    }
  }

  public void dismiss()
  {
    popupWindow.dismiss();
  }

  public boolean isShowing()
  {
    return popupWindow.isShowing();
  }
}
