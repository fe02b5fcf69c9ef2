package app.json;

import com.google.api.client.util.Preconditions;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import w5.f_2;
import w5.i_2;

/**
 * Adapts v6.a_2 to f_2. text holds the current token's text, and nameStack holds one entry per
 * open object or array.
 */
class ParserAdapter extends f_2 {

  private final StreamJsonFactory factory;
  private final v6.a_2 reader;
  private String text;
  private i_2 currentToken;
  /**
   * Each entry is the latest field name read in that container, or null before its first name.
   */
  private List<String> nameStack = new ArrayList<String>();

  ParserAdapter(StreamJsonFactory factory, v6.a_2 reader) {
    this.factory = factory;
    this.reader = reader;
    reader.g0(true);
  }

  @Override
  public double B() {
    requireNumber();
    return Double.parseDouble(text);
  }

  @Override
  public float E() {
    requireNumber();
    return Float.parseFloat(text);
  }

  @Override
  public int I() {
    requireNumber();
    // requireNumber checks only the token kind. "3.5" or a value beyond the int range throws
    // NumberFormatException here.
    return Integer.parseInt(text);
  }

  @Override
  public long J() {
    requireNumber();
    return Long.parseLong(text);
  }

  @Override
  public short L() {
    requireNumber();
    return Short.parseShort(text);
  }

  @Override
  public i_2 P() throws IOException {
    // Entering a container waits until the next P() call. A START token only reports the
    // container, and b() or a() runs when the parser moves past it.
    if (currentToken != null) {
      switch (currentToken) {
        case START_OBJECT:
          reader.b();
          // Pushes null because no field name has been read yet inside the new container.
          nameStack.add(null);
          break;
        case START_ARRAY:
          reader.a();
          nameStack.add(null);
          break;
        default:
          break;
      }
    }
    v6.b_2 next;
    try {
      next = reader.X();
    } catch (EOFException e) {
      next = v6.b_2.END_DOCUMENT;
    }
    switch (next) {
      case BEGIN_OBJECT:
        text = "{";
        currentToken = i_2.START_OBJECT;
        break;
      case END_OBJECT:
        text = "}";
        currentToken = i_2.END_OBJECT;
        // Pops the entry pushed when this container was entered.
        nameStack.remove(nameStack.size() - 1);
        reader.B();
        break;
      case BEGIN_ARRAY:
        text = "[";
        currentToken = i_2.START_ARRAY;
        break;
      case END_ARRAY:
        text = "]";
        currentToken = i_2.END_ARRAY;
        nameStack.remove(nameStack.size() - 1);
        reader.t();
        break;
      case NAME:
        text = reader.L();
        currentToken = i_2.FIELD_NAME;
        // Replaces the top entry, so values that follow report this name through m() until the
        // next NAME.
        nameStack.set(nameStack.size() - 1, text);
        break;
      case STRING:
        text = reader.T();
        currentToken = i_2.VALUE_STRING;
        break;
      case BOOLEAN:
        if (reader.J()) {
          currentToken = i_2.VALUE_TRUE;
          text = "true";
        } else {
          currentToken = i_2.VALUE_FALSE;
          text = "false";
        }
        break;
      case NULL:
        text = "null";
        currentToken = i_2.VALUE_NULL;
        reader.P();
        break;
      case NUMBER:
        text = reader.T();
        // Only a '.' makes a FLOAT token. "2.0" is FLOAT and "42" is INT.
        currentToken =
            text.indexOf('.') == -1
                ? i_2.VALUE_NUMBER_INT
                : i_2.VALUE_NUMBER_FLOAT;
        break;
      default:
        text = null;
        currentToken = null;
        break;
    }
    return currentToken;
  }

  @Override
  public BigInteger a() {
    requireNumber();
    return new BigInteger(text);
  }

  @Override
  public byte b() {
    requireNumber();
    // A byte holds -128..127, so "200" throws NumberFormatException.
    return Byte.parseByte(text);
  }

  /**
   * Acts only on a START token. It skips the whole container and leaves the parser on the matching
   * END token, so the next P() neither pushes to nor pops nameStack.
   */
  @Override
  public f_2 h0() throws IOException {
    if (currentToken != null) {
      switch (currentToken) {
        case START_ARRAY:
          reader.l0();
          currentToken = i_2.END_ARRAY;
          text = "]";
          break;
        case START_OBJECT:
          reader.l0();
          currentToken = i_2.END_OBJECT;
          text = "}";
          break;
        default:
          break;
      }
    }
    return this;
  }

  @Override
  public BigDecimal t() {
    requireNumber();
    return new BigDecimal(text);
  }

  private void requireNumber() {
    // Number getters are allowed only on INT or FLOAT tokens.
    Preconditions.a(currentToken == i_2.VALUE_NUMBER_INT
        || currentToken == i_2.VALUE_NUMBER_FLOAT);
  }

  @Override
  public w5.c_2 C() {
    return factory;
  }

  @Override
  public String O() {
    return text;
  }

  @Override
  public void close() throws IOException {
    reader.close();
  }

  @Override
  public String m() {
    // Returns null at top level and before the first name inside a container.
    return nameStack.isEmpty() ? null : nameStack.get(nameStack.size() - 1);
  }

  @Override
  public i_2 s() {
    return currentToken;
  }
}
