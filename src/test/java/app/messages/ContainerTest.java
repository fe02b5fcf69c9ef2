package app.messages;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;

import org.junit.Test;

public class ContainerTest {

  @Test
  public void writtenMessageParsesBackWithEqualFields() throws Exception {
    Container sent = Container.newBuilder()
        .setKind(7)
        .setChild(Value.newBuilder().setAmount(-42).build())
        .setLabel(ByteString.copyFromUtf8("label"))
        .build();

    Container read = Container.parseFrom(sent.toByteString());

    assertEquals(7, read.getKind());
    assertEquals(-42, read.getChild().getAmount());
    assertEquals("label", read.getLabel().toStringUtf8());
  }

  @Test
  public void concatenatedMessagesMergeAndUnknownFieldsAreSkipped() throws Exception {
    ByteString first = Container.newBuilder().setKind(1)
        .setChild(Value.newBuilder().setAmount(5).build()).build().toByteString();
    ByteString unknown = ByteString.copyFrom(new byte[] {(byte) 0x48, 0x01}); // field 9, varint 1
    ByteString second = Container.newBuilder().setKind(2)
        .setChild(Value.getDefaultInstance()).setLabel(ByteString.copyFromUtf8("x")).build().toByteString();

    Container read = Container.parseFrom(first.concat(unknown).concat(second));

    assertEquals(2, read.getKind());
    assertEquals(5, read.getChild().getAmount());
    assertEquals("x", read.getLabel().toStringUtf8());
  }
}
