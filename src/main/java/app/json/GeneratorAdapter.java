package app.json;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

import w5.d_2;

/**
 * Forwards each generator call to one v6.c_2 call, so output order is exactly the order of calls
 * made on this adapter.
 */
class GeneratorAdapter extends d_2 {

  private final StreamJsonFactory factory;

  private final v6.c_2 writer;

  GeneratorAdapter(StreamJsonFactory factory, v6.c_2 writer) {
    this.factory = factory;
    this.writer = writer;
    // Runs once, in the constructor, before any write call can reach the writer.
    writer.T(true);
  }

  @Override
  public void B(String fieldName) throws IOException {
    writer.C(fieldName);
  }

  @Override
  public void C() throws IOException {
    writer.I();
  }

  @Override
  public void E(double d) throws IOException {
    writer.X(d);
  }

  @Override
  public void I(float f) throws IOException {
    writer.X(f);
  }

  @Override
  public void J(int i) throws IOException {
    writer.Y(i);
  }

  @Override
  public void L(long l) throws IOException {
    writer.Y(l);
  }

  @Override
  public void O(BigDecimal bd) throws IOException {
    writer.b0(bd);
  }

  @Override
  public void P(BigInteger bi) throws IOException {
    writer.b0(bi);
  }

  @Override
  public void S() throws IOException {
    writer.h();
  }

  @Override
  public void T() throws IOException {
    writer.m();
  }

  @Override
  public void W(String text) throws IOException {
    writer.d0(text);
  }

  @Override
  public void a() throws IOException {
    // Always passes two spaces to writer.S, whatever the nesting depth.
    writer.S("  ");
  }

  @Override
  public void close() throws IOException {
    writer.close();
  }

  @Override
  public void flush() throws IOException {
    writer.flush();
  }

  @Override
  public void m(boolean state) throws IOException {
    writer.f0(state);
  }

  @Override
  public void s() throws IOException {
    writer.t();
  }

  @Override
  public void t() throws IOException {
    writer.B();
  }
}
