package app.crypto;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

public class Argon2HasherTest {

  @Test
  public void hashMatchesReferenceTool() {
    byte[] hash = Argon2Hasher.newBuilder()
        .type(Argon2Hasher.Argon2Type.ARGON2d)
        .version(0x13)
        .iterations(2)
        .memory(256)
        .parallelism(2)
        .hashLength(32)
        .salt("somesaltvalue".getBytes(Argon2Hasher.UTF8))
        .secret("password".getBytes(Argon2Hasher.UTF8))
        .hash();

    // Debian's argon2: printf password | argon2 somesaltvalue -d -t 2 -k 256 -p 2 -l 32 -v 13 -r
    assertEquals("6d563f5d24bb2a0f29f5b51a94413309631a57a5ae7ddd19ba8fa55069563da3",
        String.format("%064x", new BigInteger(1, hash)));
  }
}
