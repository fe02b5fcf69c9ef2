/*
 * Wraps the default SharedPreferences so that keys and values are both stored encrypted under a
 * symmetric key built in the constructor. Each typed put in EncryptedEditor turns the value into
 * text, encrypts it with encrypt and writes it as a string under the name produced by encryptKey;
 * the typed getters look up that same name, then decrypt and parse. The symmetric key is a digest
 * of either a key-store public key or a device fingerprint, so stored data stays readable only
 * while later starts find the same source. Listener registration passes straight through to the
 * underlying preferences.
 */
package app.backup.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.text.Strings;

public class EncryptedPreferences implements SharedPreferences {

    /**
     * Each put goes into a fresh editor of the underlying preferences, and nothing reaches storage
     * until apply or commit is called.
     */
    public final class EncryptedEditor implements Editor {
        private Editor delegate;

        private EncryptedEditor() {
            super();
            this.delegate = prefs.edit();
        }

        @Override
        @TargetApi(9)
        public void apply() {
            this.delegate.apply();
        }

        @Override
        public Editor clear() {
            this.delegate.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return this.delegate.commit();
        }

        @Override
        public Editor putBoolean(final String key, final boolean value) {
            // Typed values are stored as encrypted text, so getBoolean reads them back with
            // getString and parses them; the numeric puts below work the same way.
            this.delegate.putString(encryptKey(key), encrypt(Boolean.toString(value)));
            return this;
        }

        @Override
        public Editor putFloat(final String key, final float value) {
            this.delegate.putString(encryptKey(key), encrypt(Float.toString(value)));
            return this;
        }

        @Override
        public Editor putInt(final String key, final int value) {
            this.delegate.putString(encryptKey(key), encrypt(Integer.toString(value)));
            return this;
        }

        @Override
        public Editor putLong(final String key, final long value) {
            this.delegate.putString(encryptKey(key), encrypt(Long.toString(value)));
            return this;
        }

        @Override
        public Editor putString(final String key, final String value) {
            // A null value makes encrypt throw a RuntimeException instead of removing the key.
            this.delegate.putString(encryptKey(key), encrypt(value));
            return this;
        }

        @Override
        @TargetApi(11)
        public Editor putStringSet(final String key, final Set<String> values) {
            // Each element gets its own random IV, so the stored set holds exactly as many entries
            // as the input set.
            final Set<String> encryptedValues = new HashSet<String>(values.size());
            for (final String value : values) {
                encryptedValues.add(encrypt(value));
            }
            this.delegate.putStringSet(encryptKey(key), encryptedValues);
            return this;
        }

        @Override
        public Editor remove(final String key) {
            // The name is encrypted deterministically, so it matches the stored name that any put
            // wrote for the same key.
            this.delegate.remove(encryptKey(key));
            return this;
        }
    }

    static Logger log = LoggerFactory.getLogger(Strings.a(6031649868606718968L));
    private SharedPreferences prefs;
    /**
     * Supplies a fresh 16-byte IV for each encrypt call.
     */
    SecureRandom random;
    /**
     * Shared by encrypt, encryptKey and decrypt; any change to how it is derived leaves every
     * stored entry unreadable.
     */
    SecretKey key;

    /**
     * Builds the key once per instance. Below API 23 it first reads a stored boolean. While that
     * boolean is false it uses a key pair under an alias made from the package name, generating
     * one if neither accepted alias exists. Any failure on that path is logged, a boolean true is
     * written and the device fingerprint is used instead. From API 23 on, the constructor throws a
     * RuntimeException.
     */
    public EncryptedPreferences(Context context) {
        super();
        String alias = context.getPackageName() + Strings.a(6031650706125341688L);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.random = new SecureRandom();
        byte[] info;
        if (Build.VERSION.SDK_INT >= 23) {
            throw new RuntimeException();
        } else {
            if (!prefs.getBoolean(Strings.a(6031650676060570616L), false)) {
                try {
                    Key publicKey;
                    final KeyStore keyStore = KeyStore.getInstance(Strings.a(6031650654585734136L));
                    keyStore.load(null);

                    // Either alias is accepted. The package-based alias is preferred, and the
                    // second name is used only when the first is absent.
                    if (keyStore.containsAlias(alias) || keyStore.containsAlias(Strings.a(6031650585866257400L))) {
                        if (!keyStore.containsAlias(alias)) {
                            alias = Strings.a(6031650439837369336L);
                        }
                        final KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore
                                .getEntry(alias, null);
                        // Only the public key matters here, because its encoded bytes are what get
                        // digested into the secret key.
                        publicKey = privateKeyEntry.getCertificate().getPublicKey();
                        privateKeyEntry.getPrivateKey();
                    } else {
                        // Create a start and end time, for the validity range of the key pair that's about to be
                        // generated.
                        final Calendar start = Calendar.getInstance();
                        final Calendar end = Calendar.getInstance();
                        end.add(Calendar.YEAR, 99);
                        // The certificate is valid from now until 99 years later and carries
                        // serial number 999.
                        final KeyPairGeneratorSpec spec =
                                new KeyPairGeneratorSpec.Builder(context).setAlias(alias)
                                        .setSubject(new X500Principal(Strings.a(6031650560096453624L))).setSerialNumber(BigInteger.valueOf(999)).setStartDate(start.getTime())
                                        .setEndDate(end.getTime()).build();
                        // Initialize a KeyPair generator with the spec above
                        final KeyPairGenerator kpGenerator = KeyPairGenerator
                                .getInstance(Strings.a(6031650525736715256L), Strings.a(6031650508556846072L));
                        kpGenerator.initialize(spec);
                        final KeyPair kp = kpGenerator.generateKeyPair();
                        publicKey = kp.getPublic();
                        kp.getPrivate();
                    }
                    // The secret key is the digest of these bytes, so finding the same key pair
                    // again always yields the same secret key.
                    final byte[] encoded = publicKey.getEncoded();
                    info = digest(encoded);
                    for (byte b : encoded) {
                        String s = Strings.a(6031650414067565560L);
                    }
                } catch (final Exception e) {
                    log.error(Strings.a(6031650401182663672L), e);
                    // fall back to a key derived from the device fingerprint
                    info = digest(deviceFingerprint(context).getBytes(Charset.forName(Strings.a(6031650396887696376L))));
                    // Written with commit, which blocks until the value is saved.
                    prefs.edit().putBoolean(Strings.a(6031650371117892600L), true).commit();
                }
            } else {
                info = digest(deviceFingerprint(context).getBytes(Charset.forName(Strings.a(6031650349643056120L))));
            }
        }
        // The whole digest becomes the key material for the cipher used by encrypt and decrypt.
        this.key = new SecretKeySpec(info, Strings.a(6031650323873252344L));
    }

    /**
     * Digests the full array in one pass. A missing algorithm becomes an unchecked
     * RuntimeException, since the constructor cannot build a key without it.
     */
    private static byte[] digest(final byte[] info) {
        try {
            final MessageDigest digester = MessageDigest.getInstance(Strings.a(6031650306693383160L));
            digester.update(info, 0, info.length);
            return digester.digest();
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reverses encrypt, so the Base64 text must hold a 16-byte IV followed by ciphertext. Null or
     * empty input is returned unchanged, which getString relies on to map a missing entry to its
     * default. Any decoding or cipher failure is rethrown as RuntimeException, which getAll
     * catches entry by entry.
     */
    private String decrypt(final String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                final byte[] dataWithIV = Base64.decode(value, Base64.NO_WRAP);
                // For example, a value whose ciphertext is 16 bytes is stored as 32 bytes, or 44
                // Base64 characters: bytes 0 to 15 are the IV and bytes 16 to 31 are the
                // ciphertext.
                final byte[] initialVector = Arrays.copyOfRange(dataWithIV, 0, 16);
                final byte[] data = Arrays.copyOfRange(dataWithIV, 16, dataWithIV.length);
                final Cipher dcipher = Cipher.getInstance(Strings.a(6031649984570835960L));
                dcipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(initialVector));
                final byte[] cleartext = dcipher.doFinal(data);
                return new String(cleartext, Strings.a(6031649894376522744L));
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
        return value;
    }

    /**
     * Joins fifteen values, the secure setting first and then the Build fields, with a separator
     * between each pair. A null value adds nothing, but its separator stays, so the later values
     * keep their positions. Changing this list or its order changes the derived key and leaves
     * existing data unreadable.
     */
    private static String deviceFingerprint(final Context context) {
        final StringBuilder sb = new StringBuilder();
        final List<String> fp = new ArrayList<String>();
        fp.add(Settings.Secure.getString(context.getContentResolver(), Strings.a(6031650272333644792L)));
        fp.add(Build.SERIAL);
        fp.add(Build.BOARD);
        fp.add(Build.BRAND);
        fp.add(Build.CPU_ABI);
        fp.add(Build.DEVICE);
        fp.add(Build.DISPLAY);
        fp.add(Build.HOST);
        fp.add(Build.ID);
        fp.add(Build.MANUFACTURER);
        fp.add(Build.MODEL);
        fp.add(Build.PRODUCT);
        fp.add(Build.TAGS);
        fp.add(Build.TYPE);
        fp.add(Build.USER);
        for (int i = 0; i < fp.size(); i++) {
            if (i > 0) {
                sb.append(Strings.a(6031650225089004536L));
            }
            if (fp.get(i) != null) {
                sb.append(fp.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Uses a new random IV on each call, so encrypting the same text twice gives different output.
     * The result is Base64 without line breaks, holding the IV and then the ciphertext, which is
     * the layout decrypt expects. A null value fails at getBytes and comes out as
     * RuntimeException.
     */
    private String encrypt(final String value) {
        ByteArrayOutputStream os = null;
        try {
            final byte[] input = value.getBytes(Charset.forName(Strings.a(6031650100534952952L)));
            final byte[] initialVector = new byte[16];
            this.random.nextBytes(initialVector);
            final Cipher c = Cipher.getInstance(Strings.a(6031650074765149176L));
            c.init(Cipher.ENCRYPT_MODE, this.key, new IvParameterSpec(initialVector));
            final byte[] cipherText = c.doFinal(input);
            os = new ByteArrayOutputStream();
            os.write(initialVector, 0, 16);
            os.write(cipherText, 0, cipherText.length);
            return Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        } finally {
            UiUtils.closeQuietly(null);
            UiUtils.closeStreamQuietly(os);
        }
    }

    /**
     * Unlike encrypt, this initialises the cipher without an IV, so a given key name always maps
     * to the same stored name. That is what lets every getter, contains and remove find the entry
     * a put wrote.
     */
    private String encryptKey(final String key) {
        try {
            final byte[] input = key.getBytes(Charset.forName(Strings.a(6031650216499069944L)));
            final Cipher c = Cipher.getInstance(Strings.a(6031650190729266168L));
            c.init(Cipher.ENCRYPT_MODE, this.key);
            final byte[] cipherText = c.doFinal(input);
            return Base64.encodeToString(cipherText, Base64.NO_WRAP);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null for anything that is not a set made only of strings, which tells getAll to
     * treat the value as one string; otherwise every element is decrypted.
     */
    private Set<String> decodeStringSet(final Object obj) {
        if (obj == null) {
            return null;
        }
        if ((obj instanceof Set<?>) == false) {
            return null;
        }
        Set<?> set = (Set<?>) obj;
        Set<String> result = new HashSet<String>();
        for (Object o : set) {
            if (o instanceof String) {
                String s = (String) o;
                result.add(decrypt(s));
            } else {
                return null;
            }
        }
        return result;
    }

    @Override
    public Map<String, ?> getAll() {
        // Keys in the returned map keep their stored, encrypted form; only the values are
        // decrypted.
        final Map<String, ?> all = this.prefs.getAll();
        final Map<String, Object> decrypted = new HashMap<String, Object>(all.size());
        for (final Map.Entry<String, ?> entry : all.entrySet()) {
            final Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            try {
                Set<String> set = decodeStringSet(value);
                if (set != null) {
                    decrypted.put(entry.getKey(), set);
                } else {
                    decrypted.put(entry.getKey(), decrypt(value.toString()));
                }
            } catch (final Exception e) {
                // A value that fails to decrypt, such as the boolean the constructor writes
                // directly, is returned as its raw text instead of aborting the whole map.
                decrypted.put(entry.getKey(), value.toString());
            }
        }
        return decrypted;
    }

    @Override
    public boolean getBoolean(final String key, final boolean defValue) {
        // Every typed value is stored as a string, so the lookup uses getString under the
        // encrypted name; a missing entry returns the default without decrypting.
        final String v = this.prefs.getString(encryptKey(key), null);
        if (v == null) {
            return defValue;
        }
        return Boolean.parseBoolean(decrypt(v));
    }

    @Override
    public float getFloat(final String key, final float defValue) {
        final String v = this.prefs.getString(encryptKey(key), null);
        if (v == null) {
            return defValue;
        }
        // An entry written as a non-number makes parseFloat throw NumberFormatException; getInt
        // and getLong behave the same way.
        return Float.parseFloat(decrypt(v));
    }

    @Override
    public int getInt(final String key, final int defValue) {
        final String v = this.prefs.getString(encryptKey(key), null);
        if (v == null) {
            return defValue;
        }
        return Integer.parseInt(decrypt(v));
    }

    @Override
    public long getLong(final String key, final long defValue) {
        final String v = this.prefs.getString(encryptKey(key), null);
        if (v == null) {
            return defValue;
        }
        return Long.parseLong(decrypt(v));
    }

    @Override
    public String getString(final String key, final String defValue) {
        final String v = this.prefs.getString(encryptKey(key), null);
        // decrypt passes null through unchanged, so a missing entry reaches the check below and
        // yields defValue.
        final String d = decrypt(v);
        return (d == null || v == null) ? defValue : d;
    }

    @Override
    @TargetApi(11)
    public Set<String> getStringSet(final String key, final Set<String> defValues) {
        // putStringSet encrypted each element separately, so each element is decrypted separately
        // here.
        final Set<String> v = this.prefs.getStringSet(encryptKey(key), null);
        if (v == null) {
            return defValues;
        }
        final Set<String> values = new HashSet<String>(v.size());
        for (final String value : v) {
            values.add(decrypt(value));
        }
        return values;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        // Listeners are attached to the underlying preferences, so the key they receive is the
        // encrypted name, not the one given to the editor.
        this.prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        this.prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public boolean contains(final String key) {
        return this.prefs.contains(encryptKey(key));
    }

    /**
     * Each call returns a new editor, and pending changes are not shared between editors.
     */
    @Override
    public EncryptedEditor edit() {
        return new EncryptedEditor();
    }
}
