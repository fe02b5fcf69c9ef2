/*
 * Builds ParserAdapter and GeneratorAdapter instances over gson's streaming JsonReader and
 * JsonWriter. Every input path funnels into createJsonParser(Reader), and output goes through
 * createJsonGenerator(Writer), so each parser or generator owns exactly one new reader or writer.
 */
package app.json;

import com.google.api.client.util.Charsets;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;

import com.google.api.client.json.JsonGenerator;
import com.google.api.client.json.JsonParser;

/** JSON factory that parses and generates through streaming JSON readers and writers. */
public class StreamJsonFactory extends com.google.api.client.json.JsonFactory {

  @Override
  public JsonParser createJsonParser(InputStream in, Charset charset) {
    // A null charset falls back to the stream overload, which decodes as UTF-8.
    if (charset == null) {
      return createJsonParser(in);
    }
    return createJsonParser(new InputStreamReader(in, charset));
  }

  @Override
  public JsonGenerator createJsonGenerator(OutputStream out, Charset charset) {
    // The charset goes straight to OutputStreamWriter, which throws NullPointerException for null;
    // unlike parsing, there is no UTF-8 fallback here.
    return createJsonGenerator(new OutputStreamWriter(out, charset));
  }

  @Override
  public JsonParser createJsonParser(InputStream in) {
    // UTF-8 is used whenever no charset is given.
    return createJsonParser(new InputStreamReader(in, Charsets.UTF_8));
  }

  @Override
  public JsonParser createJsonParser(Reader reader) {
    return new ParserAdapter(this, new com.google.gson.stream.JsonReader(reader));
  }

  @Override
  public JsonParser createJsonParser(String value) {
    return createJsonParser(new StringReader(value));
  }

  @Override
  public JsonGenerator createJsonGenerator(Writer writer) {
    com.google.gson.stream.JsonWriter jsonWriter = new com.google.gson.stream.JsonWriter(writer);
    return new GeneratorAdapter(this, jsonWriter);
  }
}
