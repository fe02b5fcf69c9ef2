package app.ui.text;

import com.kosprov.jargon2.api.Jargon2Exception;

/**
 * Label built from a plain string; all behavior comes from Jargon2Exception.
 */
public class StringLabel extends Jargon2Exception
{
  public StringLabel(String text)
  {
    super(text);
  }
}
