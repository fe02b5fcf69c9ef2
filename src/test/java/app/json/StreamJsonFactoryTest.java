package app.json;

import static org.junit.Assert.assertEquals;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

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

    Item read = factory.fromString(factory.toString(item), Item.class);

    assertEquals(item.name, read.name);
    assertEquals(item.size, read.size);
    assertEquals(true, read.hidden);
    assertEquals(item.parents, read.parents);
    assertEquals("inner", read.child.name);
  }
}
