package app.crypto;

import java.nio.charset.Charset;

import app.argon2.Argon2BuilderImpl;

/**
 * Creates builders for Argon2 hash values and holds the option types they use.
 * */
public class Argon2Hasher {

    /** UTF-8 charset. */
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /** Default Unicode normalization form. */
    public static final UnicodeForm DEFAULT_FORM = UnicodeForm.NFC;

    /** Creates a new builder for an Argon2 hash. */
    public static Argon2Builder newBuilder() {
        // Each call returns a new builder.
        return new Argon2BuilderImpl();
    }

    /** Possible types of Argon2 algorithm. */
    public enum Argon2Type {
        /**
         * Declaration order fixes the ordinals: ARGON2d=0, ARGON2i=1, ARGON2id=2.
         */
        ARGON2d, ARGON2i, ARGON2id;
        private String displayName;
        private String lowerName;

        Argon2Type(){
            // For ARGON2id, lowerName is "argon2id" and displayName is "Argon2id".
            lowerName = name().toLowerCase();
            displayName = java.lang.String.valueOf(java.lang.Character.toUpperCase(lowerName.charAt(0))) + lowerName.substring(1);
        }
    }

    /**
     * Possible Argon2 versions.
     */
    public enum Argon2Version {
        /**
         * V10 carries code 16 and V13 carries code 19. Builder.version takes a plain int, not this
         * enum.
         */
        V10(0x10), V13(0x13);
        private int code;
        Argon2Version(int code){
            this.code = code;
        }
    }

    /**
     * Unicode normalization forms.
     */
    public enum UnicodeForm {
        NFD, NFC, NFKD, NFKC
    }

    /**
     * Each setter returns a builder so that calls can chain, and hash() ends the chain with the
     * result bytes.
     */
    public interface Argon2Builder {

        /**
         * Configures the time cost (number of iterations).
         */
        Argon2Builder iterations(int iterations);

        /**
         * Configures the memory cost in KiB.
         */
        Argon2Builder memory(int memoryKiB);

        /**
         * Configures the degree of parallelism.
         */
        Argon2Builder parallelism(int p);

        /**
         * Configures the Argon2 version.
         */
        Argon2Builder version(int v);

        /**
         * Configures the salt.
         */
        Argon2Builder salt(byte[] salt);

        /**
         * Configures the hash length.
         */
        Argon2Builder hashLength(int len);

        /**
         * Configures the secret key.
         */
        Argon2Builder secret(byte[] secret);

        /**
         * Configures the Argon2 type.
         */
        Argon2Builder type(Argon2Type type);

        /**
         * Runs the algorithm to get a hash.
         */
        byte[] hash();
    }

    /** Marker interface. */
    public interface Argon2Tag {

    }
}
