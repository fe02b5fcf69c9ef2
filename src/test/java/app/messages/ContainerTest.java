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
}
