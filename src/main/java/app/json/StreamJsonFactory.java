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

import w5.d_2;
import w5.f_2;

/** JSON factory that parses and generates through streaming JSON readers and writers. */
public class StreamJsonFactory extends w5.c_2 {

  @Override
  public f_2 c(InputStream in, Charset charset) {
    // A null charset goes to b(in) and its fixed Charsets.a decoding, so it never reaches
    // InputStreamReader.
    if (charset == null) {
      return b(in);
    }
    return d(new InputStreamReader(in, charset));
  }

  @Override
  public d_2 a(OutputStream out, Charset charset) {
    // Unlike c, a null charset is not redirected here and goes straight to OutputStreamWriter.
    return wrapWriter(new OutputStreamWriter(out, charset));
  }

  @Override
  public f_2 b(InputStream in) {
    return d(new InputStreamReader(in, Charsets.a));
  }

  @Override
  public f_2 d(Reader reader) {
    // Every parser keeps this factory, and ParserAdapter.C() returns it.
    return new ParserAdapter(this, new v6.a_2(reader));
  }

  @Override
  public f_2 e(String value) {
    return d(new StringReader(value));
  }

  public d_2 wrapWriter(Writer writer) {
    v6.c_2 jsonWriter = new v6.c_2(writer);
    return new GeneratorAdapter(this, jsonWriter);
  }
}
