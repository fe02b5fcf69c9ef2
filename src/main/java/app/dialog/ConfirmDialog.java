/*
 * Shows a themed yes/no dialog with an optional title and a message, then runs a confirm or cancel
 * action. The constructor stores the resource ids and actions and calls show() itself, so the
 * dialog appears as soon as it is built. onCreate fills in the texts and wires the buttons. The
 * positive button, the negative button and the back key each run their action through runSafely
 * and dismiss the dialog.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ads.AppState;
import app.config.ThemeMode;

import co.caldeto.filemanager.R;

import app.callback.Action;

public class ConfirmDialog extends BaseDialog
{
  /**
   * Kept as an Integer so that null can mean "no title": onCreate then hides the title view.
   */
  Integer titleResId;
  int messageResId;
  /**
   * When not null, this text is shown in place of messageResId.
   */
  String message;
  Action onCancel;
  Action onConfirm;
  Button negativeButton;
  Button positiveButton;
  TextView messageView;
  TextView titleView;

  @Override
  protected void bindViews()
  {
    this.titleView = findViewById(R.id.title_textview);
    this.messageView = findViewById(R.id.ex);
    this.positiveButton = findViewById(R.id.nv);
    this.negativeButton = findViewById(R.id.is);
  }

  public ConfirmDialog(Integer titleResId, int messageResId, Action onConfirm, Action onCancel, Context context)
  {
    // The dark style is used when the session value equals ThemeMode.DARK; any other value,
    // including null, gets the light style.
    super(
      context,
      ThemeMode.DARK.equals(AppState.getSession()) ? R.style.kj : R.style.ki
    );

    this.titleResId = titleResId;
    this.messageResId = messageResId;
    this.onConfirm = onConfirm;
    this.onCancel = onCancel;

    // Called after all fields are set, so onCreate sees the title, message and actions.
    show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    initLayout(savedInstanceState, R.layout.aw);

    if (titleResId == null)
    {
      titleView.setVisibility(View.GONE);
    }
    else
    {
      titleView.setText(titleResId.intValue());
    }

    if (message != null)
    {
      messageView.setText(message);
    }
    else
    {
      messageView.setText(messageResId);
    }

    positiveButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        runSafely(onConfirm);
        ConfirmDialog.this.dismiss();
      }
    });

    negativeButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        runSafely(new Action()
        {
          public void run()
            throws Exception
          {
            // A null onCancel is allowed; the dialog is still dismissed.
            if (ConfirmDialog.this.onCancel != null)
            {
              ConfirmDialog.this.onCancel.run();
            }

            dismiss();
          }
        });
      }
    });
  }

  public void onBackPressed()
  {
    runSafely(new Action()
    {
      public void run()
        throws Exception
      {
        // The finally block dismisses the dialog even when onCancel throws.
        try
        {
          if (onCancel != null)
          {
            onCancel.run();
          }
        }
        finally
        {
          dismiss();
        }
      }
    });
  }

}
