package app.ui.text;

import app.crypto.BaseLabel;

/**
 * Label built from a plain string; all behavior comes from BaseLabel.
 */
public class StringLabel extends BaseLabel
{
  public StringLabel(String text)
  {
    super(text);
  }
}
