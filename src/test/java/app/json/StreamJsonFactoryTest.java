package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StreamJsonFactoryTest {

  public static class Item extends GenericJson {
    @Key public String name;
    @Key public long size;
    @Key public boolean hidden;
    @Key public List<String> parents;
    @Key public Item child;
  }

  @Test
  public void writtenJsonReadsBack() throws Exception {
    StreamJsonFactory factory = new StreamJsonFactory();
    Item item = new Item();
    item.name = "a \"b\".txt";
    item.size = 12345678901L;
    item.hidden = true;
    item.parents = Arrays.asList("root", "folder");
    item.child = new Item();
    item.child.name = "inner";

    // the Drive client's path: JsonObjectParser -> createJsonParser(InputStream, Charset)
    Item read = new JsonObjectParser(factory).parseAndClose(
        new ByteArrayInputStream(factory.toByteArray(item)), StandardCharsets.UTF_8, Item.class);

    assertEquals(item.name, read.name);
    assertEquals(item.size, read.size);
    assertEquals(true, read.hidden);
    assertEquals(item.parents, read.parents);
    assertEquals("inner", read.child.name);
  }

  public static class Plain {
    @Key public String name;
    @Key public double ratio;
    @Key public Plain child;
  }

  @Test
  public void unknownContainersAreSkippedAndLaterFieldsRead() throws Exception {
    Plain read = new StreamJsonFactory().fromString(
        "{\"extra\":{\"a\":[1,{\"b\":2}]},\"list\":[[3]],\"ratio\":2.5,\"child\":null,\"name\":\"n\"}",
        Plain.class);

    assertEquals("n", read.name);
    assertEquals(2.5, read.ratio, 0);
    assertTrue(Data.isNull(read.child));
  }

  @Test(expected = java.io.IOException.class)
  public void malformedJsonIsRefused() throws Exception {
    new StreamJsonFactory().fromString("{\"name\":\"n\",,}", Plain.class);
  }
}
