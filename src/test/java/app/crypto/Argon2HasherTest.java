package app.crypto;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

import app.ui.text.StringLabel;

public class Argon2HasherTest {

  @Test
  public void hashMatchesReferenceTool() {
    // The options BackupCrypto.deriveArgon2Key passes: Argon2d, parallelism 4, 32 bytes.
    byte[] hash = Argon2Hasher.newBuilder()
        .type(Argon2Hasher.Argon2Type.ARGON2d)
        .iterations(2)
        .memory(256)
        .parallelism(4)
        .hashLength(32)
        .salt("somesaltvalue".getBytes(Argon2Hasher.UTF8))
        .secret("password".getBytes(Argon2Hasher.UTF8))
        .hash();

    // Debian's argon2: printf password | argon2 somesaltvalue -d -t 2 -k 256 -p 4 -l 32 -v 13 -r
    assertEquals("dfe7ed1dbac8e582bbd125fed7ad9a0eeee63c4d8077fd8d6e7f7b1303ec4773",
        String.format("%064x", new BigInteger(1, hash)));
  }

  // BackupCrypto's Argon2 paths catch StringLabel: a smaller scheme when encrypting, no key when
  // decrypting. 8 KiB is below Argon2's 8 KiB per lane for 4 lanes.
  @Test(expected = StringLabel.class)
  public void refusedHashThrowsStringLabel() {
    Argon2Hasher.newBuilder().type(Argon2Hasher.Argon2Type.ARGON2d).memory(8).parallelism(4)
        .salt("somesaltvalue".getBytes(Argon2Hasher.UTF8)).secret("password".getBytes(Argon2Hasher.UTF8)).hash();
  }
}
