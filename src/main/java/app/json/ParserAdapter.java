/*
 * Pulls tokens from gson's JsonReader one at a time for the Google HTTP client's parsing code,
 * which StreamJsonFactory sets up. Opening an object or array is lazy: nextToken reports
 * START_OBJECT or START_ARRAY after only peeking, and the reader enters the container on the
 * following call. That deferral lets skipChildren discard the whole container with one skipValue,
 * and it keeps nameStack in step because an entry is pushed only on entry. Closing tokens are
 * consumed and popped at once. Numbers keep their literal text, and the typed getters parse it on
 * demand.
 */
package app.json;

import com.google.api.client.util.Preconditions;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import com.google.api.client.json.JsonParser;
import com.google.api.client.json.JsonToken;

/**
 * Adapts gson's JsonReader to the client's JsonParser. text holds the current token's text, and nameStack holds one entry per
 * open object or array.
 */
class ParserAdapter extends JsonParser {

  private final StreamJsonFactory factory;
  private final com.google.gson.stream.JsonReader reader;
  /**
   * Literal bracket for structural tokens, the field name, the string value or raw number text;
   * null once input is exhausted.
   */
  private String text;
  private JsonToken currentToken;
  /**
   * Depth equals the number of containers actually entered. Each slot holds the last field name
   * seen at that level, or null for arrays and objects before their first name.
   */
  private List<String> nameStack = new ArrayList<String>();

  ParserAdapter(StreamJsonFactory factory, com.google.gson.stream.JsonReader reader) {
    this.factory = factory;
    this.reader = reader;
    // Lenient mode accepts relaxed input such as unquoted names, single-quoted strings and
    // comments.
    reader.setLenient(true);
  }

  @Override
  public double getDoubleValue() {
    requireNumber();
    // Works for int text too: "3" yields 3.0.
    return Double.parseDouble(text);
  }

  @Override
  public float getFloatValue() {
    requireNumber();
    return Float.parseFloat(text);
  }

  @Override
  public int getIntValue() {
    requireNumber();
    // requireNumber accepts float tokens, so text "2.5" or out-of-range text like "3000000000"
    // passes the check and then throws NumberFormatException.
    return Integer.parseInt(text);
  }

  @Override
  public long getLongValue() {
    requireNumber();
    return Long.parseLong(text);
  }

  @Override
  public short getShortValue() {
    requireNumber();
    // Short.parseShort throws NumberFormatException for text outside -32768 to 32767.
    return Short.parseShort(text);
  }

  @Override
  public JsonToken nextToken() throws IOException {
    // Enter the container announced by the previous call. For {"a":1} the first call returns
    // START_OBJECT with an empty stack; the second calls beginObject, pushes null, then reads NAME
    // "a".
    if (currentToken != null) {
      switch (currentToken) {
        case START_OBJECT:
          reader.beginObject();
          nameStack.add(null);
          break;
        case START_ARRAY:
          reader.beginArray();
          nameStack.add(null);
          break;
        default:
          break;
      }
    }
    com.google.gson.stream.JsonToken next;
    try {
      // A JsonReader built on an empty Reader throws EOFException from peek, so empty input
      // becomes END_DOCUMENT and ends in the default branch.
      next = reader.peek();
    } catch (EOFException e) {
      next = com.google.gson.stream.JsonToken.END_DOCUMENT;
    }
    switch (next) {
      case BEGIN_OBJECT:
        text = "{";
        currentToken = JsonToken.START_OBJECT;
        break;
      case END_OBJECT:
        text = "}";
        currentToken = JsonToken.END_OBJECT;
        // Pop the slot pushed when the object was entered, then consume the closing brace.
        nameStack.remove(nameStack.size() - 1);
        reader.endObject();
        break;
      case BEGIN_ARRAY:
        text = "[";
        currentToken = JsonToken.START_ARRAY;
        break;
      case END_ARRAY:
        text = "]";
        currentToken = JsonToken.END_ARRAY;
        nameStack.remove(nameStack.size() - 1);
        reader.endArray();
        break;
      case NAME:
        text = reader.nextName();
        currentToken = JsonToken.FIELD_NAME;
        // Overwrite the top slot instead of pushing, so sibling fields reuse one slot and a value
        // token still reports its field's name.
        nameStack.set(nameStack.size() - 1, text);
        break;
      case STRING:
        text = reader.nextString();
        currentToken = JsonToken.VALUE_STRING;
        break;
      case BOOLEAN:
        if (reader.nextBoolean()) {
          currentToken = JsonToken.VALUE_TRUE;
          text = "true";
        } else {
          currentToken = JsonToken.VALUE_FALSE;
          text = "false";
        }
        break;
      case NULL:
        text = "null";
        currentToken = JsonToken.VALUE_NULL;
        // nextNull consumes the literal so the next peek moves past it.
        reader.nextNull();
        break;
      case NUMBER:
        // nextString on a NUMBER returns the literal as written, so "0.10" keeps its precision for
        // getDecimalValue.
        text = reader.nextString();
        // Only a '.' marks a float: "12.5" is VALUE_NUMBER_FLOAT, while "-3" and "2e3" are
        // VALUE_NUMBER_INT.
        currentToken =
            text.indexOf('.') == -1
                ? JsonToken.VALUE_NUMBER_INT
                : JsonToken.VALUE_NUMBER_FLOAT;
        break;
      default:
        // END_DOCUMENT lands here, so the end of input reports a null token and null text.
        text = null;
        currentToken = null;
        break;
    }
    return currentToken;
  }

  @Override
  public BigInteger getBigIntegerValue() {
    requireNumber();
    return new BigInteger(text);
  }

  @Override
  public byte getByteValue() {
    requireNumber();
    return Byte.parseByte(text);
  }

  @Override
  public JsonParser skipChildren() throws IOException {
    // A container reported as START is not entered yet, so skipValue consumes it whole. Jumping to
    // the matching END token leaves nameStack untouched, and the next nextToken sees an END token,
    // so it does not begin anything. On any other token this does nothing.
    if (currentToken != null) {
      switch (currentToken) {
        case START_ARRAY:
          reader.skipValue();
          currentToken = JsonToken.END_ARRAY;
          text = "]";
          break;
        case START_OBJECT:
          reader.skipValue();
          currentToken = JsonToken.END_OBJECT;
          text = "}";
          break;
        default:
          break;
      }
    }
    return this;
  }

  @Override
  public BigDecimal getDecimalValue() {
    requireNumber();
    return new BigDecimal(text);
  }

  private void requireNumber() {
    // checkArgument throws IllegalArgumentException when the current token is not a number,
    // including when no token has been read yet.
    Preconditions.checkArgument(currentToken == JsonToken.VALUE_NUMBER_INT
        || currentToken == JsonToken.VALUE_NUMBER_FLOAT);
  }

  @Override
  public com.google.api.client.json.JsonFactory getFactory() {
    return factory;
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public void close() throws IOException {
    reader.close();
  }

  @Override
  public String getCurrentName() {
    // Top slot of the stack, or null at top level. For {"a":{"b":1}}, the inner START_OBJECT
    // reports "a", since its own slot is pushed only on the next call.
    return nameStack.isEmpty() ? null : nameStack.get(nameStack.size() - 1);
  }

  @Override
  public JsonToken getCurrentToken() {
    return currentToken;
  }
}
