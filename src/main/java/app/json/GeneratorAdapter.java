/*
 * Implements the Google HTTP client's JsonGenerator on top of gson's JsonWriter, and
 * StreamJsonFactory creates one per output Writer. The writer tracks nesting and names, so a call
 * out of order, such as a value where a field name is expected or an end without a start, makes
 * gson throw. Callers must close or flush before reading the output, because the writer may still
 * hold buffered text.
 */
package app.json;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonGenerator;

/**
 * Forwards each generator call to one JsonWriter call, so output order is exactly the order of calls
 * made on this adapter.
 */
class GeneratorAdapter extends JsonGenerator {

  /**
   * Returned by getFactory so callers can reach the factory that built this generator.
   */
  private final StreamJsonFactory factory;

  private final com.google.gson.stream.JsonWriter writer;

  GeneratorAdapter(StreamJsonFactory factory, com.google.gson.stream.JsonWriter writer) {
    this.factory = factory;
    this.writer = writer;
    // Lenient mode lets gson write NaN and infinite doubles instead of throwing
    // IllegalArgumentException.
    writer.setLenient(true);
  }

  @Override
  public void writeFieldName(String fieldName) throws IOException {
    writer.name(fieldName);
  }

  @Override
  public void writeNull() throws IOException {
    writer.nullValue();
  }

  @Override
  public void writeNumber(double d) throws IOException {
    writer.value(d);
  }

  @Override
  public void writeNumber(float f) throws IOException {
    writer.value(f);
  }

  @Override
  public void writeNumber(int i) throws IOException {
    writer.value(i);
  }

  @Override
  public void writeNumber(long l) throws IOException {
    writer.value(l);
  }

  @Override
  public void writeNumber(BigDecimal bd) throws IOException {
    writer.value(bd);
  }

  @Override
  public void writeNumber(BigInteger bi) throws IOException {
    writer.value(bi);
  }

  @Override
  public void writeStartArray() throws IOException {
    writer.beginArray();
  }

  @Override
  public void writeStartObject() throws IOException {
    writer.beginObject();
  }

  @Override
  public void writeString(String text) throws IOException {
    writer.value(text);
  }

  @Override
  public void enablePrettyPrint() throws IOException {
    // A non-empty indent turns on line breaks and two-space nesting, but only for output written
    // after this call.
    writer.setIndent("  ");
  }

  @Override
  public void close() throws IOException {
    // Also closes the wrapped Writer, and gson throws IOException here if an object or array is
    // still open.
    writer.close();
  }

  @Override
  public void flush() throws IOException {
    writer.flush();
  }

  @Override
  public void writeBoolean(boolean state) throws IOException {
    writer.value(state);
  }

  @Override
  public void writeEndArray() throws IOException {
    writer.endArray();
  }

  @Override
  public void writeEndObject() throws IOException {
    writer.endObject();
  }

  @Override
  public JsonFactory getFactory() {
    return factory;
  }

  @Override
  public void writeNumber(String encodedValue) throws IOException {
    // jsonValue writes the string verbatim, without quotes or validation, so encodedValue must
    // already be valid JSON number text, such as "1.50".
    writer.jsonValue(encodedValue);
  }
}
