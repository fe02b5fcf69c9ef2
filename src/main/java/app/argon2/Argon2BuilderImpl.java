package app.argon2;

import com.kosprov.jargon2.api.Jargon2;
import com.kosprov.jargon2.api.Jargon2Exception;

import java.util.Collections;

import app.crypto.Argon2Hasher;
import app.hash.Jargon2Provider;
import app.ui.text.StringLabel;

/**
 * Argon2Hasher's builder: hashes through the jargon2 backend that Jargon2Provider holds. The
 * builder has no password setter, so the secret is the password the backend hashes (it refuses
 * an empty one). Unset options keep jargon2's defaults. A failed hash throws StringLabel, which
 * BackupCrypto's Argon2 paths catch.
 */
public class Argon2BuilderImpl implements Argon2Hasher.Argon2Builder {

    private Argon2Hasher.Argon2Type type = Argon2Hasher.Argon2Type.ARGON2i;
    private int version = 0x13;
    private int iterations = 3;
    private int memoryKiB = 4096;
    private int parallelism = 1;
    private int hashLength = 32;
    private byte[] salt;
    private byte[] secret;

    @Override
    public Argon2Hasher.Argon2Builder iterations(int iterations) {
        this.iterations = iterations;
        return this;
    }

    @Override
    public Argon2Hasher.Argon2Builder memory(int memoryKiB) {
        this.memoryKiB = memoryKiB;
        return this;
    }

    @Override
    public Argon2Hasher.Argon2Builder parallelism(int p) {
        this.parallelism = p;
        return this;
    }

    @Override
    public Argon2Hasher.Argon2Builder version(int v) {
        this.version = v;
        return this;
    }

    @Override
    public Argon2Hasher.Argon2Builder salt(byte[] salt) {
        this.salt = salt;
        return this;
    }

    @Override
    public Argon2Hasher.Argon2Builder hashLength(int len) {
        this.hashLength = len;
        return this;
    }

    @Override
    public Argon2Hasher.Argon2Builder secret(byte[] secret) {
        this.secret = secret;
        return this;
    }

    @Override
    public Argon2Hasher.Argon2Builder type(Argon2Hasher.Argon2Type type) {
        this.type = type;
        return this;
    }

    @Override
    public byte[] hash() {
        Jargon2.Version jargonVersion = version == 0x10 ? Jargon2.Version.V10 : Jargon2.Version.V13;
        try {
            return Jargon2Provider.INSTANCE.getBackend().rawHash(Jargon2.Type.valueOf(type.name()), jargonVersion,
                    memoryKiB, iterations, parallelism, parallelism, hashLength, null, null, salt, secret,
                    Collections.<String, Object>emptyMap());
        } catch (Jargon2Exception e) {
            throw new StringLabel(e.getMessage());
        }
    }
}
