/*
 * Encrypts and decrypts files and byte arrays with password-derived keys, and uploads the app's
 * private files to the Google Drive app-data folder. Every ciphertext starts with a 3-character
 * header holding a scheme's getRetryDelayMs value. The header is followed by a salt whose length
 * is that scheme's getMaxAttempts, a 16-byte IV and the cipher output, and decryption reads the
 * header back to choose the scheme and the key derivation. Argon2 keys for the remembered password
 * are kept in keyCache and saved in SharedPreferences as one string set per scheme, so getKey and
 * loadOrDeriveKey can skip the costly derivation. scheduleBackupCheck decides on a background
 * executor whether a Drive backup is due, checks the device clock against network time, and runs
 * startBackup with backupRunning held true until a callback clears it.
 */
package app.backup.crypto;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import co.caldeto.filemanager.R;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import com.google.android.gms.common.api.ApiException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException;
import backup.BackupReceiver;
import app.callback.Callback;
import app.config.ArgonScheme;
import app.config.BackupTarget;
import app.config.Pbkdf2Scheme;
import app.config.RetryPolicy;
import app.config.TimingConstants;
import app.ads.AppState;
import app.errors.DecryptionException;
import app.errors.InsufficientMemoryException;
import app.db.ArchiveDao;
import app.crypto.Argon2Hasher;
import app.json.StreamJsonFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.storage.BookEntity;
import app.ui.text.StringLabel;
import app.text.Strings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * All members are static, so keyCache, driveService, account and backupRunning are shared by every
 * caller in the process.
 */
public class BackupCrypto {

    private static Logger logger = LoggerFactory.getLogger(Strings.decode(6031666305446560760L));

    /**
     * Supplies the salts, the IVs and the random suffixes of temporary output file names.
     */
    private static SecureRandom random = new SecureRandom();
    /**
     * Null until initDriveService first builds it during a due backup; startBackup then uses it
     * for listing and uploads.
     */
    private static Drive driveService;

    /**
     * Set just before startBackup and cleared by either backup callback; while it is true, a check
     * that starts does nothing.
     */
    private static AtomicBoolean backupRunning = new AtomicBoolean(false);

    /**
     * Refreshed by each isSignedIntoDrive call and read by initDriveService for the credential's
     * account.
     */
    private static GoogleSignInAccount account;

    // Derived Argon2 keys per scheme, keyed by the salt in hex
    static Map<Integer, Map<String, SecretKey>> keyCache = new HashMap<>();

    /**
     * PBKDF2 schemes come first and header lookups stop at the first scheme whose getRetryDelayMs
     * matches, so a PBKDF2 scheme would win over an Argon scheme with the same value.
     */
    public static List<RetryPolicy> getAllSchemes() {
        List<RetryPolicy> result = new ArrayList<>();
        result.addAll(Arrays.asList(Pbkdf2Scheme.values()));
        result.addAll(Arrays.asList(ArgonScheme.values()));
        return result;
    }

    /**
     * Returns the Argon scheme with the largest getRetryDelayMs strictly below current's, or null
     * when current has the smallest. With values 300, 200 and 100, current 300 gives 200 and
     * current 100 gives null. Equal values are never chosen, so each encryption fallback moves to
     * a strictly smaller scheme and the chain ends at PBKDF2.
     */
    private static ArgonScheme findPreviousScheme(ArgonScheme current) {
        ArgonScheme best = null;
        for (ArgonScheme candidate : ArgonScheme.values()) {
            if (candidate.getRetryDelayMs() < current.getRetryDelayMs()) {
                if (best == null || candidate.getRetryDelayMs() > best.getRetryDelayMs()) {
                    best = candidate;
                }
            }
        }
        return best;
    }

    /**
     * Streams the plaintext of a file written by encryptFile into a new cache file and returns it;
     * the caller owns that file. Returns null when the header is not numeric, names no known
     * scheme, or Argon key derivation throws; any other failure, including I/O and cipher errors,
     * is rethrown as a RuntimeException.
     */
    public static File decryptFile(File encrypted, String password) {
        // The random long suffix gives each call its own output file in the cache directory.
        File output = new File(AppState.getContext().getCacheDir().getAbsolutePath()
                + Strings.decode(6031666640454009848L) + random.nextLong());

        CipherInputStream cis = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(encrypted), 16384);
            RetryPolicy scheme = null;
            // Layout: 3-character scheme header, salt, 16-byte IV, ciphertext
            byte[] delayBytes = new byte[3];
            // Reads the fixed 3-byte header that encryptFile writes ahead of the salt.
            bis.read(delayBytes, 0, delayBytes.length);
            String delayText = new String(delayBytes, Strings.decode(6031666614684206072L));
            if (!UiUtils.isNumeric(delayText)) {
                return null;
            }
            int delay = Integer.valueOf(delayText);
            for (RetryPolicy current : getAllSchemes()) {
                if (current.getRetryDelayMs() == delay) {
                    scheme = current;
                    break;
                }
            }
            if (scheme == null) {
                return null;
            }
            // The salt length comes from the matched scheme: for a scheme whose getMaxAttempts is
            // 16, the salt is bytes 3 to 18 and the IV bytes 19 to 34, leaving the stream at the
            // first ciphertext byte.
            byte[] saltBytes = new byte[scheme.getMaxAttempts()];
            bis.read(saltBytes, 0, saltBytes.length);
            byte[] ivBytes = new byte[16];
            bis.read(ivBytes, 0, ivBytes.length);
            SecretKey key = null;
            // Argon keys go through getKey so the remembered password can reuse a cached key;
            // PBKDF2 keys are derived afresh from the read salt and the scheme's iteration count.
            if (scheme instanceof ArgonScheme) {
                try {
                    key = getKey(password, saltBytes, (ArgonScheme) scheme);
                } catch (InsufficientMemoryException | StringLabel e) {
                    return null;
                }
            } else if (scheme instanceof Pbkdf2Scheme) {
                key = derivePbkdf2Key(password, saltBytes, ((Pbkdf2Scheme) scheme).getIterations());
            }
            Cipher cipher = Cipher.getInstance(Strings.decode(6031666576029500408L));
            // The IV comes from the file, so the cipher starts in the same state the encryptor
            // used.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
            bos = new BufferedOutputStream(new FileOutputStream(output), 16384);
            // bis has already been read past the header, salt and IV, so the cipher only sees
            // ciphertext.
            cis = new CipherInputStream(bis, cipher);
            byte[] buffer = new byte[16384];
            int read;
            while ((read = cis.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            bos.flush();
            return output;
        } catch (Exception e2) {
            throw new RuntimeException(e2);
        } finally {
            // Closing happens in every outcome; cis goes first because it wraps bis.
            UiUtils.closeQuietly(cis);
            UiUtils.closeStreamQuietly(bos);
            UiUtils.closeQuietly(bis);
        }
    }

    /**
     * Decodes the result of decryptBytes as text and passes its null result through unchanged.
     */
    public static String decryptToString(byte[] encrypted, String password) {
        byte[] decrypted = decryptBytes(encrypted, password);
        if (decrypted == null) {
            return null;
        }
        return new String(decrypted, Charset.forName(Strings.decode(6031666795072832504L)));
    }

    /**
     * In-memory counterpart of decryptFile, reading the header, salt and IV layout that
     * encryptBytes produces. Null marks an unreadable header, an unknown scheme or an Argon
     * derivation failure. A BadPaddingException from the final block becomes DecryptionException,
     * kept apart from the RuntimeException that wraps every other error.
     */
    public static byte[] decryptBytes(byte[] encrypted, String password) {
        try {
            SecretKey key = null;
            RetryPolicy scheme = null;
            // copyOfRange pads with zero bytes when the input is shorter than 3, so a truncated
            // array reaches the numeric check instead of throwing here.
            byte[] delayBytes = Arrays.copyOfRange(encrypted, 0, 3);
            String delayText = new String(delayBytes, Charset.forName(Strings.decode(6031666769303028728L)));
            if (!UiUtils.isNumeric(delayText)) {
                return null;
            }
            int delay = Integer.valueOf(delayText);
            for (RetryPolicy current : getAllSchemes()) {
                if (current.getRetryDelayMs() == delay) {
                    scheme = current;
                    break;
                }
            }
            if (scheme == null) {
                return null;
            }
            // offset walks the layout: 3 for the header, then the salt length, then 16 for the IV;
            // with a 16-byte salt the ciphertext starts at 35.
            int offset = 3;
            byte[] saltBytes = Arrays.copyOfRange(encrypted, offset, offset + scheme.getMaxAttempts());
            offset += scheme.getMaxAttempts();
            byte[] ivBytes = Arrays.copyOfRange(encrypted, offset, offset + 16);
            offset += 16;
            // Everything after the IV is ciphertext, which doFinal processes in one call.
            byte[] cipherBytes = Arrays.copyOfRange(encrypted, offset, encrypted.length);
            if (scheme instanceof ArgonScheme) {
                try {
                    key = getKey(password, saltBytes, (ArgonScheme) scheme);
                } catch (InsufficientMemoryException | StringLabel e) {
                    return null;
                }
            } else if (scheme instanceof Pbkdf2Scheme) {
                key = derivePbkdf2Key(password, saltBytes, ((Pbkdf2Scheme) scheme).getIterations());
            }
            Cipher cipher = Cipher.getInstance(Strings.decode(6031666730648323064L));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
            return cipher.doFinal(cipherBytes);
        } catch (BadPaddingException e2) {
            throw new DecryptionException(e2);
        } catch (Exception e3) {
            throw new RuntimeException(e3);
        }
    }

    /**
     * Writes the header, salt, IV and the ciphertext of source into a new cache file and returns
     * it. For an Argon scheme the salt and key come from loadOrDeriveKey. If that throws
     * InsufficientMemoryException or StringLabel, the whole call restarts with
     * findPreviousScheme's result, or with Pbkdf2Scheme.DEFAULT once none is smaller. Other
     * failures are wrapped in RuntimeException.
     */
    public static File encryptFile(File source, String password, RetryPolicy scheme) {
        File output = new File(AppState.getContext().getCacheDir().getAbsolutePath()
                + Strings.decode(6031667095720543224L) + random.nextLong());

        BufferedInputStream bis = null;
        CipherOutputStream cos = null;
        try {
            byte[] saltBytes = null;
            byte[] content;
            byte[] ivBytes;
            SecretKey key = null;
            // The formatted header must be exactly 3 characters, because decryptFile and
            // decryptBytes read back a fixed 3 bytes before looking up the scheme.
            String delayText = String.format(Locale.ENGLISH, Strings.decode(6031667069950739448L),
                    scheme.getRetryDelayMs());
            // Each fallback step lowers the delay, and the header records the scheme actually
            // used, so decryption still finds it. When no smaller Argon scheme exists, the
            // recursive call uses a PBKDF2 scheme.
            if (scheme instanceof ArgonScheme) {
                ArgonScheme argonScheme = (ArgonScheme) scheme;
                try {
                    Map.Entry<byte[], SecretKey> entry = loadOrDeriveKey(password, argonScheme);
                    saltBytes = entry.getKey();
                    key = entry.getValue();
                } catch (InsufficientMemoryException | StringLabel e) {
                    // Key derivation failed: retry with the preceding scheme
                    RetryPolicy previous = findPreviousScheme(argonScheme);
                    // No stream has been opened yet when the retry starts, so the recursive call
                    // begins again from the untouched source file.
                    return encryptFile(source, password, previous != null ? previous : Pbkdf2Scheme.DEFAULT);
                }
            } else if (scheme instanceof Pbkdf2Scheme) {
                // PBKDF2 gets a fresh random salt of getMaxAttempts bytes on every call, and
                // nothing is cached for it.
                saltBytes = new byte[scheme.getMaxAttempts()];
                random.nextBytes(saltBytes);
                key = derivePbkdf2Key(password, saltBytes, ((Pbkdf2Scheme) scheme).getIterations());
            }
            content = delayText.getBytes(Charset.forName(Strings.decode(6031667048475902968L)));
            Cipher cipher = Cipher.getInstance(Strings.decode(6031667009821197304L));
            ivBytes = new byte[16];
            // A fresh random IV per file means two encryptions under a reused cached Argon key
            // still start from different cipher states.
            random.nextBytes(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
            bis = new BufferedInputStream(new FileInputStream(source), 16384);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(output), 16384);
            // The header, salt and IV go straight to bos before cos wraps it, so they stay
            // readable for the decryptor to parse.
            bos.write(content, 0, content.length);
            bos.write(saltBytes, 0, saltBytes.length);
            bos.write(ivBytes, 0, ivBytes.length);
            cos = new CipherOutputStream(bos, cipher);
            byte[] buffer = new byte[16384];
            int read;
            while ((read = bis.read(buffer)) != -1) {
                cos.write(buffer, 0, read);
            }
            // flush passes buffered bytes on but does not finish the cipher; the final block is
            // only produced when cos is closed.
            cos.flush();
            return output;
        } catch (Exception e2) {
            throw new RuntimeException(e2);
        } finally {
            UiUtils.closeQuietly(bis);
            UiUtils.closeStreamQuietly(cos);
        }
    }

    /**
     * Byte-array counterpart of encryptFile, with the same layout and the same Argon fallback. The
     * cipher runs in one doFinal call and the four parts are joined in memory. For example, a
     * 16-byte salt and 100 bytes of cipher output give 3 + 16 + 16 + 100 = 135 bytes.
     */
    public static byte[] encryptBytes(byte[] plain, String password, RetryPolicy scheme) {
        ByteArrayOutputStream bos = null;
        try {
            byte[] saltBytes = null;
            byte[] content;
            byte[] ivBytes;
            byte[] encrypted;
            SecretKey key = null;
            String delayText = String.format(Locale.ENGLISH, Strings.decode(6031667246044398584L),
                    scheme.getRetryDelayMs());
            if (scheme instanceof ArgonScheme) {
                ArgonScheme argonScheme = (ArgonScheme) scheme;
                try {
                    Map.Entry<byte[], SecretKey> entry = loadOrDeriveKey(password, argonScheme);
                    saltBytes = entry.getKey();
                    key = entry.getValue();
                } catch (InsufficientMemoryException | StringLabel e) {
                    // Key derivation failed: retry with the preceding scheme
                    RetryPolicy previous = findPreviousScheme(argonScheme);
                    return encryptBytes(plain, password, previous != null ? previous : Pbkdf2Scheme.DEFAULT);
                }
            } else if (scheme instanceof Pbkdf2Scheme) {
                saltBytes = new byte[scheme.getMaxAttempts()];
                random.nextBytes(saltBytes);
                key = derivePbkdf2Key(password, saltBytes, ((Pbkdf2Scheme) scheme).getIterations());
            }
            content = delayText.getBytes(Strings.decode(6031667224569562104L));
            Cipher cipher = Cipher.getInstance(Strings.decode(6031667185914856440L));
            ivBytes = new byte[16];
            random.nextBytes(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
            encrypted = cipher.doFinal(plain);
            bos = new ByteArrayOutputStream();
            bos.write(content, 0, content.length);
            bos.write(saltBytes, 0, saltBytes.length);
            bos.write(ivBytes, 0, ivBytes.length);
            bos.write(encrypted, 0, encrypted.length);
            return bos.toByteArray();
        } catch (Exception e2) {
            throw new RuntimeException(e2);
        } finally {
            UiUtils.closeStreamQuietly(bos);
        }
    }

    // Derives a key, caches it and stores it in the preferences as a salt/key hex pair
    private static Map.Entry<byte[], SecretKey> createAndStoreKey(String password, ArgonScheme scheme,
            Set<String> stored, byte[] saltBytes) {
        SharedPreferences prefs = FileManagerHelper.getPrefs();
        int delay = scheme.getRetryDelayMs();
        // With no salt passed in, a hex value saved under a single preference is reused when it
        // decodes to the scheme's salt length. Otherwise, or when decoding throws, a random salt
        // is drawn. That preference is removed afterwards, so its value serves at most one call.
        if (saltBytes == null) {
            String hashedPassword = prefs.getString(Strings.decode(6031666850907407352L), null);
            if (hashedPassword == null) {
                saltBytes = new byte[scheme.getMaxAttempts()];
                random.nextBytes(saltBytes);
            } else {
                try {
                    saltBytes = UiUtils.decodeHex(hashedPassword);
                    if (saltBytes.length != scheme.getMaxAttempts()) {
                        saltBytes = new byte[scheme.getMaxAttempts()];
                        random.nextBytes(saltBytes);
                    }
                } catch (Exception e) {
                    saltBytes = new byte[scheme.getMaxAttempts()];
                    random.nextBytes(saltBytes);
                }
                prefs.edit().remove(Strings.decode(6031666838022505464L)).commit();
            }
        }
        // Derivation comes before any write, so an exception from it leaves both keyCache and the
        // preferences unchanged.
        SecretKey key = deriveArgon2Key(password, saltBytes, scheme.getMemoryCost(), scheme.getIterations());
        // The new key is added to the existing per-scheme map rather than replacing it, so keys
        // cached for other salts stay available.
        Map<String, SecretKey> cached = keyCache.get(delay) != null ? keyCache.get(delay) : new HashMap<>();
        String saltHex = UiUtils.encodeHex(saltBytes);
        cached.put(saltHex, key);
        keyCache.put(delay, cached);
        // stored is the caller's copy of the current set; after the new pair is added, the whole
        // set is written back under a key built from the scheme's getRetryDelayMs.
        stored.add(String.format(Locale.ENGLISH, Strings.decode(6031666825137603576L), saltHex,
                UiUtils.encodeHex(key.getEncoded())));
        prefs.edit().putStringSet(delay + Strings.decode(6031666799367799800L), stored).commit();
        return new AbstractMap.SimpleEntry<>(saltBytes, key);
    }

    /**
     * Picks the salt and key for a new Argon encryption. Unless settings.read is on and password
     * equals AppState's stored value, it returns a fresh random salt and a newly derived key and
     * caches nothing. Otherwise it reuses a cached pair, then a valid stored pair, and only then
     * derives and stores a new one. Repeated encryptions with the remembered password therefore
     * share one salt and key, and only the IV differs.
     */
    private static Map.Entry<byte[], SecretKey> loadOrDeriveKey(String password, ArgonScheme scheme) {
        if (!AppState.getSettings().read || AppState.getStoredValue() == null
                || !AppState.getStoredValue().equals(password)) {
            byte[] saltBytes = new byte[scheme.getMaxAttempts()];
            random.nextBytes(saltBytes);
            SecretKey key = deriveArgon2Key(password, saltBytes, scheme.getMemoryCost(), scheme.getIterations());
            return new AbstractMap.SimpleEntry<>(saltBytes, key);
        }
        int delay = scheme.getRetryDelayMs();
        // The first key of a HashMap's key set is whichever entry the map happens to iterate
        // first, so any cached salt for this scheme may be returned.
        if (keyCache.get(delay) != null && keyCache.get(delay).size() > 0) {
            Map<String, SecretKey> cached = keyCache.get(delay);
            String saltHex = cached.keySet().iterator().next();
            byte[] saltBytes = UiUtils.decodeHex(saltHex);
            SecretKey key = cached.get(saltHex);
            return new AbstractMap.SimpleEntry<>(saltBytes, key);
        }
        SharedPreferences prefs = FileManagerHelper.getPrefs();
        Set<String> stored = prefs.getStringSet(delay + Strings.decode(6031666919626884088L), new HashSet<>());
        // The set from getStringSet is copied rather than changed in place; removals below only
        // affect this list.
        List<String> keys = new ArrayList<>(stored);
        if (keys.isEmpty()) {
            return createAndStoreKey(password, scheme, new HashSet<>(keys), null);
        }
        Map<String, SecretKey> cached = new HashMap<>();
        // A new empty map replaces anything cached for this scheme before stored pairs are loaded
        // into it.
        keyCache.put(delay, cached);
        boolean hasValidKey = false;
        for (ListIterator<String> it = keys.listIterator(); it.hasNext(); ) {
            String entry = null;
            try {
                entry = it.next();
                String[] parts = entry.split(Strings.decode(6031666915331916792L));
                String saltHex = parts[0];
                byte[] saltBytes = UiUtils.decodeHex(saltHex);
                byte[] keyBytes = UiUtils.decodeHex(parts[1]);
                // An entry is accepted only with a salt of the scheme's length and a 32-byte key,
                // the size deriveArgon2Key produces; the first accepted entry is cached and
                // returned at once.
                if (saltBytes.length == scheme.getMaxAttempts() && keyBytes.length == 32) {
                    hasValidKey = true;
                    SecretKey key = new SecretKeySpec(keyBytes, Strings.decode(6031666906741982200L));
                    cached.put(saltHex, key);
                    return new AbstractMap.SimpleEntry<>(saltBytes, key);
                }
                // Rejected and unparseable entries are removed from the list. When none is valid
                // the list ends up empty, so createAndStoreKey rewrites the preference set with
                // only the new pair.
                it.remove();
            } catch (Exception e) {
                it.remove();
                if (AppState.isAdFree()) {
                    logger.error(Strings.decode(6031666889562113016L), e);
                }
            }
        }
        if (!hasValidKey) {
            return createAndStoreKey(password, scheme, new HashSet<>(keys), null);
        }
        return null;
    }

    /**
     * Returns the key for a salt read from a ciphertext header. For the remembered password it
     * tries keyCache first. It then loads every valid stored pair for the scheme into the cache
     * and looks again, and at last derives and stores a key for this exact salt. For any other
     * password it only derives the key and caches nothing.
     */
    private static SecretKey getKey(String password, byte[] saltBytes, ArgonScheme scheme) {
        if (AppState.getSettings().read && AppState.getStoredValue() != null
                && AppState.getStoredValue().equals(password)) {
            int delay = scheme.getRetryDelayMs();
            String saltHex = UiUtils.encodeHex(saltBytes);
            if (keyCache.get(delay) != null && keyCache.get(delay).get(saltHex) != null) {
                return keyCache.get(delay).get(saltHex);
            }
            SharedPreferences prefs = FileManagerHelper.getPrefs();
            Set<String> stored = prefs.getStringSet(delay + Strings.decode(6031666885267145720L), new HashSet<>());
            List<String> entries = new ArrayList<>(stored);
            if (entries.isEmpty()) {
                return createAndStoreKey(password, scheme, new HashSet<>(entries), saltBytes).getValue();
            }
            // Unlike loadOrDeriveKey, the existing map is extended rather than replaced, so salts
            // cached earlier stay available.
            Map<String, SecretKey> cached = keyCache.get(delay);
            if (cached == null) {
                cached = new HashMap<>();
            }
            for (ListIterator<String> it = entries.listIterator(); it.hasNext(); ) {
                try {
                    String line = it.next();
                    String[] parts = line.split(Strings.decode(6031666880972178424L));
                    String currentSaltHex = parts[0];
                    byte[] currentSalt = UiUtils.decodeHex(currentSaltHex);
                    byte[] currentKey = UiUtils.decodeHex(parts[1]);
                    if (currentSalt.length == scheme.getMaxAttempts() && currentKey.length == 32) {
                        SecretKey key = new SecretKeySpec(currentKey, Strings.decode(6031666872382243832L));
                        cached.put(currentSaltHex, key);
                    } else {
                        // Invalid entries are dropped from the list, so a later createAndStoreKey
                        // writes back only the valid pairs plus the new one.
                        it.remove();
                    }
                } catch (Exception e) {
                    it.remove();
                    if (AppState.isAdFree()) {
                        logger.error(Strings.decode(6031666855202374648L), e);
                    }
                }
            }
            keyCache.put(delay, cached);
            if (cached.get(saltHex) != null) {
                return cached.get(saltHex);
            }
            // Reached when no stored pair matches this salt; the salt is passed on so the stored
            // key matches the ciphertext being decrypted.
            return createAndStoreKey(password, scheme, new HashSet<>(entries), saltBytes).getValue();
        }
        return deriveArgon2Key(password, saltBytes, scheme.getMemoryCost(), scheme.getIterations());
    }

    /**
     * Runs the backup decision on FileManagerHelper's executor, so network and Drive calls stay
     * off the calling thread. A backup starts only when no run is in progress, Drive sign-in
     * holds, UiUtils.shouldBackup agrees and at least SESSION_LIMIT_MINUTES have passed since the
     * last success. Otherwise, below API 24, an alarm for BackupReceiver is set for the next
     * check.
     */
    public static void scheduleBackupCheck() {
        FileManagerHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (backupRunning.get()) {
                    return;
                }
                // isSignedIntoDrive also stores the account that initDriveService needs below, so
                // this call must come before it.
                if (!isSignedIntoDrive()) {
                    return;
                }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppState.getContext());
                // A missing value gives -1, which makes the elapsed time huge, so the first run
                // counts as due whenever shouldBackup allows it.
                long lastSuccessTime = prefs.getLong(Strings.decode(6031651075492529144L), -1);
                if (UiUtils.shouldBackup()
                        && (new Date().getTime() - lastSuccessTime) >= TimingConstants.SESSION_LIMIT_MINUTES * 60 * 1000) {
                    if (driveService == null) {
                        initDriveService();
                    }
                    long lastSync = prefs.getLong(Strings.decode(6031651058312659960L), 0);
                    // The clock is compared with network time only when the last comparison is
                    // more than 259200000 ms (three days) old.
                    if (System.currentTimeMillis() - lastSync > 259200000) {
                        Date referenceDate = UiUtils.fetchNetworkTime();
                        Date now = new Date();
                        // Clock difference too large: notify at most once a day and skip this run
                        if (Math.abs(referenceDate.getTime() - now.getTime()) > 419580) {
                            long lastWarning = prefs.getLong(Strings.decode(6031651032542856184L), -1);
                            // 86400000 ms is 24 hours, which limits the warning to one per day.
                            if (System.currentTimeMillis() - lastWarning > 86400000) {
                                NotificationManager notificationManager = (NotificationManager) AppState.getContext()
                                        .getSystemService(Strings.decode(6031651002478085112L));
                                int notificationId = new Random().nextInt(1600000000);
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(AppState.getContext());
                                int ringerMode = ((AudioManager) AppState.getContext()
                                        .getSystemService(Strings.decode(6031650946643510264L))).getRingerMode();
                                // Ringer modes 2 (normal) and 1 (vibrate) map to notification
                                // defaults 1 (sound) and 2 (vibrate); silent mode adds neither.
                                if (ringerMode == 2) {
                                    builder.setDefaults(1);
                                } else if (ringerMode == 1) {
                                    builder.setDefaults(2);
                                }
                                builder.setSmallIcon(R.drawable.iw);
                                builder.setAutoCancel(true);
                                builder.setTicker(AppState.getContext().getString(R.string.ev));
                                builder.setContentTitle(AppState.getContext().getString(R.string.ev));
                                builder.setContentText(AppState.getContext().getString(R.string.eu));
                                builder.setPriority(2);
                                Intent intent = new Intent(Strings.decode(6031650920873706488L));
                                PendingIntent pendingIntent = PendingIntent.getActivity(AppState.getContext(),
                                        new Random().nextInt(1600000000), intent, 67108864);
                                builder.setContentIntent(pendingIntent);
                                builder.addAction(R.drawable.jl, AppState.getContext().getString(R.string.ij),
                                        pendingIntent);
                                // The channel id is built from the random notification id, so each
                                // warning gets its own channel. On API 26 and later that channel
                                // is created before notify, with importance 4 (high).
                                builder.setChannelId(notificationId + Strings.decode(6031650787729720312L));
                                if (Build.VERSION.SDK_INT >= 26) {
                                    notificationManager.createNotificationChannel(new NotificationChannel(notificationId
                                            + Strings.decode(6031650783434753016L),
                                            AppState.getContext().getString(R.string.bp), 4));
                                }
                                notificationManager.notify(notificationId, builder.build());
                                prefs.edit().putLong(Strings.decode(6031650779139785720L), new Date().getTime()).commit();
                            }
                            return;
                        }
                        // Recorded only when the clocks agree, so a mismatch is checked again on
                        // the next run.
                        prefs.edit().putLong(Strings.decode(6031650749075014648L), System.currentTimeMillis()).commit();
                    }
                    final Callback<Integer> onSuccess = new Callback<Integer>() {
                        @Override
                        public void onResult(Integer result) {
                            // Only the value 99, which startBackup reports after its last upload,
                            // counts as success and updates the last-success time.
                            if (result.equals(99)) {
                                backupRunning.set(false);
                                Date now = new Date();
                                prefs.edit().putLong(Strings.decode(6031650723305210872L), now.getTime()).commit();
                                // Below API 24 the next check is driven by an alarm set one full
                                // interval after now.
                                if (Build.VERSION.SDK_INT < 24) {
                                    UiUtils.scheduleAlarm(System.currentTimeMillis()
                                            + TimingConstants.SESSION_LIMIT_MINUTES * 60 * 1000, BackupReceiver.class);
                                }
                            }
                        }
                    };
                    final Callback<Exception> onFailure = new Callback<Exception>() {
                        @Override
                        public void onResult(Exception e) {
                            backupRunning.set(false);
                            if (Build.VERSION.SDK_INT < 24) {
                                UiUtils.scheduleAlarm(System.currentTimeMillis()
                                        + TimingConstants.SESSION_LIMIT_MINUTES * 60 * 1000, BackupReceiver.class);
                            }
                        }
                    };
                    // Set before the call because startBackup reports through the callbacks, and
                    // each of them clears it again.
                    backupRunning.set(true);
                    try {
                        startBackup(BackupTarget.DRIVE, new AtomicBoolean(false), false, onSuccess, onFailure);
                    } catch (Exception e) {
                        handleError(e);
                        onFailure.onResult(e);
                    }
                    return;
                }
                if (Build.VERSION.SDK_INT < 24) {
                    // Not due yet: the next check is one interval after the last success, or one
                    // interval from now when that moment has already passed. With no recorded
                    // success (-1), the second case applies.
                    long nextCheck = lastSuccessTime + TimingConstants.SESSION_LIMIT_MINUTES * 60 * 1000;
                    if (nextCheck < System.currentTimeMillis()) {
                        nextCheck = System.currentTimeMillis() + TimingConstants.SESSION_LIMIT_MINUTES * 60 * 1000;
                    }
                    UiUtils.scheduleAlarm(nextCheck, BackupReceiver.class);
                }
            }
        });
    }

    /**
     * Refuses to derive when the memory cost would not fit: availMem is cut to whole MiB, reduced
     * by 45 and multiplied by 1024 before comparing with m. With 545 MiB available the limit is
     * 512000, so m = 524288 throws InsufficientMemoryException before hashing starts. The hash is
     * Argon2d with 4 lanes and a 32-byte output, which becomes the key.
     */
    private static SecretKey deriveArgon2Key(String password, byte[] sb, int m, int t) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager service = (ActivityManager) AppState.getContext().getSystemService(Strings.decode(6031666485835187192L));
        service.getMemoryInfo(memoryInfo);
        double available = (double)(memoryInfo.availMem / (1024 * 1024) - 45);
        if (m > available * 1024) {
            throw new InsufficientMemoryException();
        }
        byte[] hash = Argon2Hasher.newBuilder()
                .type(Argon2Hasher.Argon2Type.ARGON2d)
                .memory(m)
                .iterations(t)
                .parallelism(4)
                .hashLength(32)
                .secret(password.getBytes(Charset.forName(Strings.decode(6031666447180481528L))))
                .salt(sb)
                .hash();
        return new SecretKeySpec(hash, Strings.decode(6031666421410677752L));
    }

    /**
     * Derives a 256-bit (32-byte) key from the password, the salt sb and i iterations using the
     * named SecretKeyFactory. The raw bytes are then rewrapped in a SecretKeySpec under a second
     * algorithm name, the same form the Argon path returns.
     */
    public static SecretKey derivePbkdf2Key(String password, byte[] sb, int i) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(Strings.decode(6031666404230808568L));
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), sb, i, 256);
        SecretKey secretKey = factory.generateSecret(spec);
        byte[] key = secretKey.getEncoded();
        return new SecretKeySpec(key, Strings.decode(6031666322626429944L));
    }

    /**
     * True only when an account is signed in, both required scopes are granted and settings.read
     * is on. As a side effect it stores the account in the static field that initDriveService
     * reads.
     */
    public static boolean isSignedIntoDrive() {
        Set<Scope> scopeSet = new HashSet<>(2);
        scopeSet.add(new Scope(Strings.decode(6031667654066291704L)));
        scopeSet.add(new Scope(Strings.decode(6031667469382697976L)));
        account = GoogleSignIn.getLastSignedInAccount(AppState.getContext());
        return account != null && account.getAccount() != null && account.getGrantedScopes()
                .containsAll(scopeSet) && AppState.getSettings().read;
    }

    /**
     * Delegates to UiUtils.clearSessionData; handleError calls it after every error it sees.
     */
    private static void clearKeys() {
        UiUtils.clearSessionData();
    }

    /**
     * Sorts backup errors. ApiException status codes 7, 16, 8, 12501 and 1507 get no handling
     * beyond key clearing. Status 4 and any GoogleAuthIOException turn settings.read off, save the
     * settings and set a preference flag, and everything else is logged. Once read is off,
     * isSignedIntoDrive returns false and the key cache is bypassed, so automatic backups stop
     * until read is turned back on.
     */
    public static void handleError(final Exception e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            if (apiException.getStatusCode() != 7
                    && apiException.getStatusCode() != 16
                    && apiException.getStatusCode() != 8
                    && apiException.getStatusCode() != 12501
                    && apiException.getStatusCode() != 1507) {
                if (apiException.getStatusCode() == 4) {
                    BookEntity settings = AppState.getSettings();
                    settings.read = false;
                    ArchiveDao.getInstance().save(settings);
                    PreferenceManager.getDefaultSharedPreferences(AppState.getContext()).edit()
                            .putBoolean(Strings.decode(6031667697015964664L), true).commit();
                } else {
                    logger.error(Strings.decode(6031667679836095480L), e);
                }
            }
        } else if (e instanceof GoogleAuthIOException) {
            BookEntity settings = AppState.getSettings();
            settings.read = false;
            ArchiveDao.getInstance().save(settings);
            PreferenceManager.getDefaultSharedPreferences(AppState.getContext()).edit()
                    .putBoolean(Strings.decode(6031667675541128184L), true).commit();
        } else {
            logger.error(Strings.decode(6031667658361259000L), e);
        }
        clearKeys();
    }

    /**
     * Builds the Drive client from the account stored by isSignedIntoDrive and the two OAuth
     * scopes. That account must already be set, because its getAccount result selects the
     * credential's account.
     */
    public static void initDriveService() {
        List<String> scopes = new ArrayList<>(2);
        scopes.add(Strings.decode(6031668079268054008L));
        scopes.add(Strings.decode(6031667894584460280L));
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(AppState.getContext(), scopes);
        credential.setSelectedAccount(account.getAccount());
        driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(),
                new StreamJsonFactory(), credential).build();
    }

    /**
     * Runs on the caller's thread and reports through the callbacks. onSuccess receives 99 after
     * every pending upload, and onFailure receives an IOException carrying the file path when
     * cancel is seen. Drive errors propagate as thrown IOExceptions.
     */
    public static void startBackup(BackupTarget location, AtomicBoolean cancel, boolean reinstall,
            Callback<Integer> onSuccess, Callback<Exception> onFailure) throws IOException {
        // Copies the app's private files (the locked and trashed copies) into the Drive app-data
        // folder. A file already there under the same path and size is skipped, unless reinstall
        // asks for all of them. location is always DRIVE, the only remote target.
        Set<String> present = new HashSet<>();
        String page = null;
        // Pages through the listing until no next-page token remains, and turns each remote file
        // into a name:size key; for example, a 120-byte file named a/b.txt is recorded as
        // a/b.txt:120.
        do {
            FileList list = driveService.files().list().setSpaces("appDataFolder")
                    .setFields("nextPageToken, files(name, size)").setPageToken(page).execute();
            for (com.google.api.services.drive.model.File remote : list.getFiles()) {
                present.add(remote.getName() + ':' + remote.getSize());
            }
            page = list.getNextPageToken();
        } while (page != null);
        File root = AppState.getContext().getFilesDir();
        List<File> pending = new ArrayList<>();
        List<File> folders = new ArrayList<>(Arrays.asList(root));
        // A depth-first walk with an explicit stack: directories are pushed back for listing and
        // every other entry is queued for upload, while a null listFiles result counts as empty.
        while (!folders.isEmpty()) {
            File[] children = folders.remove(folders.size() - 1).listFiles();
            for (File child : children != null ? children : new File[0]) {
                (child.isDirectory() ? folders : pending).add(child);
            }
        }
        for (File file : pending) {
            // cancel is checked only between files, so an upload that has already started is not
            // interrupted.
            if (cancel.get()) {
                onFailure.onResult(new IOException(file.getPath()));
                return;
            }
            // The path relative to getFilesDir becomes the Drive name, so a file at a/b.txt under
            // that directory is matched against the remote key a/b.txt plus its size.
            String name = root.toURI().relativize(file.toURI()).getPath();
            if (!reinstall && present.contains(name + ':' + file.length())) {
                continue;
            }
            com.google.api.services.drive.model.File meta = new com.google.api.services.drive.model.File();
            meta.setName(name);
            meta.setParents(Collections.singletonList("appDataFolder"));
            // FileContent gets a null content type, and each upload creates a new Drive file
            // rather than updating one that has the same name.
            driveService.files().create(meta, new FileContent(null, file)).execute();
        }
        onSuccess.onResult(99);
    }
}
