/*
 * Static helpers shared across the app, grouped around a few flows. Content and file URIs are read
 * into bytes, text or local paths. Files are copied and moved by direct file access, falling back
 * to the storage access framework through DocumentFile and the content resolver when direct access
 * is not allowed. Bitmaps are decoded, scaled, rotated, tinted and encoded. Native and promo ad
 * views are bound while each show and click is counted in the Record list from AppState.getAds().
 * The rest covers toasts, dialogs, alarms, network checks, printing and thin wrappers over
 * BackupCrypto. Nearly every method reads its Context from AppState.getContext(), so that must be
 * set before any call, and the only mutable static state is the logger and printWebView, which
 * holds one WebView from printHtml until its print job starts.
 */
package app.backup.crypto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.pdf.PdfRenderer;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.os.EnvironmentCompat;

import app.callback.Action;
import app.ads.AdConfig;
import app.ads.AppState;
import app.ads.Record;
import app.config.ArgonScheme;
import app.config.FileKind;
import app.config.StorageType;
import app.config.ToastType;
import app.config.ValueHolder;
import app.dialog.ConfirmDialog;
import app.fileops.FileItemHolder;

import co.caldeto.filemanager.R;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import androidx.documentfile.provider.DocumentFile;
import app.errors.AccessDeniedException;
import app.errors.MissingNameException;
import imaging.ImageSaver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.apache.commons.net.ntp.NTPUDPClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import app.text.Strings;

public class UiUtils {

    /**
     * Shared by every method; several catch blocks log through it only when AppState.isAdFree() is
     * true and otherwise stay silent.
     */
    private static Logger logger = LoggerFactory.getLogger(Strings.a(6031658441361441784L));

    private static SecureRandom random = new SecureRandom();

    /**
     * Holds a strong reference to the WebView built by printHtml so it stays reachable while its
     * page loads; onPageFinished clears it once the job is handed to PrintManager. A second print
     * started before the first page finishes replaces the reference.
     */
    private static WebView printWebView;

    /**
     * Draws drawable resource res into a new size-by-size ARGB bitmap, tinted by tint. tint is
     * read with ContextCompat.getColor, so it must be a colour resource id, not an ARGB value.
     */
    public static Bitmap createTintedBitmap(int res, int tint, int size) {
        Context context = AppState.getContext();
        Resources resources = context.getResources();

        Drawable drawable = ResourcesCompat.getDrawable(resources, res, null);
        // Mutating first gives this instance its own state, so the colour filter below does not
        // spread to other drawables loaded from the same resource.
        drawable.mutate();
        drawable.setColorFilter(ContextCompat.getColor(context, tint), PorterDuff.Mode.SRC_ATOP);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds fill the whole square, so a drawable with a non-square intrinsic size is
        // stretched rather than letterboxed.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Reads the whole content of uri into memory in 4 KB chunks. Any failure, including an
     * unresolvable uri, is rethrown wrapped in RuntimeException, and both streams are closed in
     * finally whether the read succeeds or not.
     */
    public static byte[] readUriBytes(Uri uri) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = AppState.getContext().getContentResolver().openInputStream(uri);
            byte[] buf = new byte[4096];
            while (true) {
                int chunkSize = in.read(buf);
                // read returns -1 only at end of stream; a zero-length read just loops again.
                if (-1 == chunkSize) break;

                output.write(buf, 0, chunkSize);
            }
            // The return inside try still runs the finally block, so the input stream is closed
            // before the caller gets the bytes.
            return output.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(in);
            closeStreamQuietly(output);
        }
    }

    /**
     * Gives a bitmap view of any drawable. A BitmapDrawable that already holds a bitmap returns
     * that same bitmap, so a caller that recycles the result also breaks the drawable; every other
     * drawable is drawn into a new ARGB bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        Bitmap bitmap;
        // Colour and shape drawables report -1 for intrinsic width or height, and
        // Bitmap.createBitmap throws on a size of zero or less, so such drawables get a 1x1 bitmap
        // that takes their colour.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Produces a small JPEG of the bundled R.drawable.hm icon. The bitmap is encoded as JPEG,
     * written to a temporary file in the external cache, reloaded through loadJpegBytes to scale
     * it to FileManagerHelper.getMaxThumbSize() at quality 50, and the temporary file is then
     * deleted.
     */
    public static byte[] readBundledIconBytes() {
        Context context = AppState.getContext();

        Bitmap iconBitmap = loadDrawableAsBitmap(R.drawable.hm);
        byte[] iconImageBytes = UiUtils.bitmapToJpegBytes(iconBitmap);
        // getExternalCacheDir returns null when shared storage is unavailable, in which case this
        // line throws NullPointerException before anything is written.
        File iconImage = new File(context.getExternalCacheDir().getAbsolutePath() + File.separator + Strings.a(6031662856587822072L));
        writeBytesToFile(iconImageBytes, iconImage);
        // The round trip through a file exists because loadScaledJpegBytes decodes only from a
        // path; it also applies the EXIF rotation, which is 0 for this freshly written file.
        iconImageBytes = loadJpegBytes(iconImage, FileManagerHelper.getMaxThumbSize());
        iconImage.delete();
        return iconImageBytes;
    }

    /**
     * Streams uri into file in 4 KB chunks; FileOutputStream truncates an existing file first. A
     * failure partway leaves a partial file and is rethrown as RuntimeException.
     */
    public static void copyUriToFile(Uri uri, File file) {
        InputStream in = null;
        BufferedOutputStream chain = null;
        try {
            in = AppState.getContext().getContentResolver().openInputStream(uri);
            chain = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buf = new byte[4096];
            while (true) {
                int chunkSize = in.read(buf);
                if (-1 == chunkSize) break;

                chain.write(buf, 0, chunkSize);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(in);
            closeStreamQuietly(chain);
        }
    }

    /**
     * Reads uri as text line by line in the platform default charset, appending '\n' after every
     * line. So "a\r\nb" becomes "a\nb\n", any non-empty result ends with a newline, and empty
     * content gives "".
     */
    public static String readUriText(Uri uri) {
        InputStream in = null;
        BufferedReader reader = null;
        try {
            in = AppState.getContext().getContentResolver().openInputStream(uri);
            // available() is only a capacity hint for the builder; the loop below, not this value,
            // decides how much is read.
            StringBuilder contentBuilder = new StringBuilder(in.available());
            reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            while ((line = reader.readLine()) != null) {
                contentBuilder.append(line).append('\n');
            }
            return contentBuilder.toString();
        } catch (Exception e) {
            // A failure whose message contains any of the three Strings.a constants is reported as
            // AccessDeniedException for the path that getFilePathFromUri resolves; every other
            // failure is wrapped in RuntimeException.
            if (e.getMessage().contains(Strings.a(6031661271744889848L)) ||
                    e.getMessage().contains(Strings.a(6031661241680118776L)) ||
                    e.getMessage().contains(Strings.a(6031661164370707448L))) {
                throw new AccessDeniedException(new File(getFilePathFromUri(uri)));
            }
            throw new RuntimeException(e);
        } finally {
            closeQuietly(in);
            closeReaderQuietly(reader);
        }
    }

    /**
     * Linear search returning the first element whose value() equals value, or null for an empty
     * array or no match. equals is called on each element's value(), so elements must not return
     * null there, and a null value argument never matches.
     */
    public static <U, T extends ValueHolder<U>> T findByValue(T[] values, U value) {
        for (T item : values) {
            if (item.value().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same line-by-line read as readUriText but straight from the file system, so a missing file
     * or a directory fails here instead of in the content resolver.
     */
    public static String readFileText(File file) {
        InputStream in = null;
        BufferedReader reader = null;
        try {
            in = new FileInputStream(file);
            StringBuilder contentBuilder = new StringBuilder(in.available());
            reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            while ((line = reader.readLine()) != null) {
                contentBuilder.append(line).append('\n');
            }
            return contentBuilder.toString();
        } catch (Exception e) {
            // Messages containing one of these constants become AccessDeniedException for this
            // file, which lets callers tell permission problems apart from other I/O failures
            // wrapped in RuntimeException.
            if (e.getMessage().contains(Strings.a(6031661134305936376L)) ||
                    e.getMessage().contains(Strings.a(6031661104241165304L)) ||
                    e.getMessage().contains(Strings.a(6031661026931753976L))) {
                throw new AccessDeniedException(file);
            }
            throw new RuntimeException(e);
        } finally {
            closeQuietly(in);
            closeReaderQuietly(reader);
        }
    }

    /**
     * Runs command and returns its standard output, each line followed by the Strings.a separator.
     * Runtime.exec(String) splits the command on whitespace with no shell, so quoting is not
     * interpreted. Standard error is not read. Any failure is logged and whatever output was
     * gathered so far is returned, so this never throws.
     */
    public static String runShellCommand(String command) {

        StringBuilder output = new StringBuilder();
        BufferedReader reader = null;
        try {

            Process p = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new
                    InputStreamReader(p.getInputStream()));

            String line = "";
            // readLine returns null only when the process closes its output, which normally
            // happens when it exits, so the call blocks until then.
            while ((line = reader.readLine()) != null) {
                output.append(line).append(Strings.a(6031658454246343672L));
            }
        } catch (Exception e) {
            logger.error(Strings.a(6031658445656409080L), e);
        } finally {
            closeReaderQuietly(reader);
        }
        return output.toString();

    }

    /**
     * Lossless PNG encoding. Unlike bitmapToJpegBytes, there is no null guard, so a null bitmap
     * throws NullPointerException.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 99 /*ignored for PNG*/, stream);
            return stream.toByteArray();
        } finally {
            closeStreamQuietly(stream);
        }
    }

    /**
     * The argument is parsed as a whole URI and the query key named by a Strings.a constant is
     * read from it. A missing key yields null from getQueryParameter. The Strings.a fallback is
     * returned only when the lookup throws, as it does for an opaque URI such as a mailto:
     * address.
     */
    public static String getUriQueryParameter(String parameterName) {
        try {
            Uri uri = Uri.parse(parameterName);
            return uri.getQueryParameter(Strings.a(6031658930987713528L));
        } catch (Exception ignored) {
        }
        return Strings.a(6031658918102811640L);
    }

    /**
     * Creation date from NIO attributes on API 26 and above, otherwise the last-modified time.
     * File.lastModified() returns 0 for a missing file, which gives the epoch date.
     */
    public static Date getFileCreationDate(File file) {
        Date result;
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                BasicFileAttributes attr = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
                long millis = attr.creationTime().toMillis();
                result = new Date(millis);
            } catch (Exception ignored) {
                if (AppState.isAdFree()) {
                    logger.error(Strings.a(6031662714853901304L), ignored);
                }
                result = new Date(file.lastModified());
            }
        } else {
            result = new Date(file.lastModified());
        }
        return result;
    }

    /**
     * Get a file path from a Uri, covering Storage Access Framework documents
     * and file-based ContentProviders.
     *
     * @param uri The Uri to query.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getFilePathFromUri(Uri uri) {
        // The resolver is taken up front because the query branch further down may run with a
        // rewritten uri.
        Context context = AppState.getContext();
        final ContentResolver resolver = context.getContentResolver();

        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String filePath = null;
        String column = null;
        try {
            // Document URIs are matched against three provider authorities held in Strings.a
            // constants. Each branch either returns a path directly or rewrites uri, selection and
            // selectionArgs for the content query that follows.
            if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
                if (Strings.a(6031660369801757688L).equals(uri.getAuthority())) {
                    // The document id is split once on a separator. Only the part after it is
                    // joined to the primary external storage directory; split[0] is not read. An
                    // id with no separator throws ArrayIndexOutOfBoundsException, which the outer
                    // catch logs before null is returned.
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(Strings.a(6031660206593000440L));

                    return Environment.getExternalStorageDirectory() + Strings.a(6031660198003065848L) + split[1];
                } else if (Strings.a(6031660189413131256L).equals(uri.getAuthority())) {
                    // The numeric document id is appended to a fixed content URI. A non-numeric id
                    // makes Long.valueOf throw NumberFormatException, which ends in the outer
                    // catch and a null result.
                    final String id = DocumentsContract.getDocumentId(uri);
                    uri = ContentUris.withAppendedId(Uri.parse(Strings.a(6031660009024504824L)), Long.valueOf(id));
                    projection = null;
                    selection = null;
                    selectionArgs = null;
                } else if (Strings.a(6031659850110714872L).equals(uri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(Strings.a(6031659686901957624L));
                    // The id prefix chooses the images, video or audio MediaStore table, and the
                    // part after the separator becomes the single selection argument. An unmatched
                    // prefix leaves uri unchanged, but the selection is still applied to the query
                    // below.
                    final String type = split[0];

                    if (Strings.a(6031659678312023032L).equals(type)) {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if (Strings.a(6031659652542219256L).equals(type)) {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if (Strings.a(6031659626772415480L).equals(type)) {
                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    projection = null;
                    selection = Strings.a(6031659601002611704L);
                    selectionArgs = new String[]{
                            split[1]
                    };
                }
            }

            // By this point uri may be the original or a rewritten MediaStore or content URI; the
            // scheme check below decides between a column query and a plain file path.
            if (Strings.a(6031659575232807928L).equalsIgnoreCase(uri.getScheme())) {
                // For one authority the last path segment is already the path, so no query is
                // made.
                if (Strings.a(6031659540873069560L).equals(uri.getAuthority())) {
                    filePath = uri.getLastPathSegment();
                    return filePath;
                }

                column = Strings.a(6031659373369345016L) != null ? Strings.a(6031659347599541240L) : Strings.a(6031659321829737464L);
                projection = new String[]{
                        column
                };

                // A single-column query using whatever selection the document branches set; for
                // non-document URIs the selection and its arguments are null, so the query is made
                // with no selection.
                Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null);

                if (cursor == null) return null;

                try {
                    int columnIndex = cursor.getColumnIndex(column);
                    // The result of moveToFirst is not checked. On an empty cursor, getString
                    // throws CursorIndexOutOfBoundsException, which reaches the outer catch, so
                    // the method logs and returns null.
                    cursor.moveToFirst();

                    if (columnIndex != -1)
                        filePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
                return filePath;

            } else if (Strings.a(6031659296059933688L).equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }

            return filePath;
        } catch (Exception e) {
            logger.error(Strings.a(6031659274585097208L), e);
        }
        return filePath;
    }

    /**
     * Prefers the provider's display-name column for a content URI, and otherwise, or when the
     * query returns no row, uses the last path segment. getScheme() is dereferenced directly, so
     * uri must have a scheme.
     */
    @SuppressLint("Range")
    public static String getDisplayName(Uri uri) {
        String displayName = null;
        if (uri.getScheme().equals(Strings.a(6031659270290129912L))) {
            // try-with-resources closes the cursor even when getString throws, and Cursor is
            // AutoCloseable, so a null cursor is skipped safely.
            try (Cursor cursor = AppState.getContext().getContentResolver()
                    .query(uri, new String[]{
                            Strings.a(6031659235930391544L)
                    }, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndex(Strings.a(6031659175800849400L)));
                }
            }
        }

        return displayName != null ? displayName : uri.getLastPathSegment();
    }

    /**
     * Country name from the SIM's ISO code, otherwise from the network's ISO code unless the phone
     * is CDMA, otherwise from the device's configured locale. The name is displayed in a fixed
     * locale built from a Strings.a constant. For example, a SIM code of "de" has two letters, so
     * Locale(lang, "de") gives that country's display name.
     */
    public static String getSimCountryName() {
        Context context = AppState.getContext();
        String countryName = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Strings.a(6031659004002157560L));
            String countryIso = telephonyManager.getSimCountryIso();
            // Only a two-letter code is accepted; an empty or malformed code falls through to the
            // next source.
            if (countryIso != null && countryIso.length() == 2) {
                Locale locale = new Locale(Strings.a(6031658978232353784L), countryIso);
                countryName = locale.getDisplayCountry(new Locale(Strings.a(6031658973937386488L)));
            } else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // do nothing
            } else {
                countryIso = telephonyManager.getNetworkCountryIso();
                if (countryIso != null && countryIso.length() == 2) {
                    Locale locale = new Locale(Strings.a(6031658961052484600L), countryIso);
                    countryName = locale.getDisplayCountry(new Locale(Strings.a(6031658956757517304L)));
                }
            }
        } catch (Exception ignored) {
        }
        if (countryName == null) {
            Configuration configuration = context.getResources().getConfiguration();
            countryName = configuration.locale.getDisplayCountry(new Locale(Strings.a(6031658943872615416L)));
        }
        return countryName;
    }

    /**
     * Returns the chain of readable ancestor directories of file's parent that report the same
     * total space, ordered from the highest one reached down to the parent. File.getTotalSpace()
     * serves as the same-volume test. For example, a file in /storage/emulated/0/DCIM could yield
     * [/storage/emulated/0, /storage/emulated/0/DCIM] when the next step up is unreadable or
     * reports a different size. A null file returns null.
     */
    public static List<File> getStorageRootChain(File file) {

        List<File> parents = new ArrayList<>();
        if (file == null) return null;
        file = file.getParentFile();

        // Inserting at index 0 on each step keeps the outermost directory first without reversing
        // the list afterwards.
        parents.add(0, file);
        long deviceId = file.getTotalSpace();
        while (true) {
            File parentFile = file.getParentFile();
            if (parentFile == null) {
                break;
            }
            // The walk stops at the first ancestor whose total space differs, treating that as the
            // edge of the mount.
            if (parentFile.getTotalSpace() != deviceId) {
                break;
            }
            if (parentFile.canRead()) {
                parents.add(0, parentFile);
                file = parentFile;
            } else {
                break;
            }
        }
        return parents;
    }

    /**
     * Runs action synchronously on the calling thread and turns every exception into an error
     * toast without rethrowing. MissingNameException supplies its own message id, as thrown by
     * writeBytesToFile; SecurityException is logged as a warning and anything else as an error,
     * both showing R.string.e8.
     */
    public static void runWithErrorToast(Action action) {
        try {
            action.run();
        } catch (MissingNameException e) {
            UiUtils.showErrorToast(e.getMessageId());
        } catch (SecurityException e) {
            logger.warn(Strings.a(6031664157962912760L), e);
            UiUtils.showErrorToast(R.string.e8);
        } catch (Exception e) {
            logger.error(Strings.a(6031664153667945464L), e);
            UiUtils.showErrorToast(R.string.e8);
        }
    }

    /**
     * Renders a drawable resource at its intrinsic size, mirrored horizontally when the layout is
     * right-to-left. An intrinsic width or height of zero or less makes createBitmap throw here,
     * unlike drawableToBitmap, which falls back to 1x1.
     */
    public static Bitmap loadDrawableAsBitmap(int resId) {
        Drawable drawable = ContextCompat.getDrawable(AppState.getContext(), resId);
        // wrap the drawable before Lollipop
        if (Build.VERSION.SDK_INT < 21)
            drawable = DrawableCompat.wrap(drawable).mutate();

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Mirroring uses the app configuration's layout direction from isRtlLayout, not that of
        // any particular view.
        if (UiUtils.isRtlLayout()) {
            Matrix matrix = new Matrix();
            matrix.reset();
            // preScale(-1, 1) about the canvas centre flips the x axis, so the drawable drawn
            // afterwards lands mirrored inside the same bounds.
            matrix.preScale(-1, 1, canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.setMatrix(matrix);
        }
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Two stages. isNetworkConnected first skips any request when no network is up. An HTTP
     * request to a fixed Strings.a URL then counts as reachable only on a 204 response with a
     * zero-length body, so a network that answers with a 200 page gives false. This does blocking
     * network I/O, which Android rejects on the main thread.
     */
    public static boolean isInternetAvailable() {

        final boolean connected = isNetworkConnected();

        boolean connectable = false;
        if (connected) {
            HttpURLConnection urlc = null;
            try {
                URL url = new URL(Strings.a(6031661894515147768L));
                urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestProperty(Strings.a(6031661722716455928L), Strings.a(6031661675471815672L));
                urlc.setRequestProperty(Strings.a(6031661641112077304L), Strings.a(6031661593867437048L));
                // Only the connect timeout is bounded, at 1.6 seconds; reading the response code
                // has no explicit timeout.
                urlc.setConnectTimeout(1600);
                urlc.connect();
                connectable = (urlc.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) && (urlc
                        .getContentLength() == 0);
            } catch (IOException ignored) {
            }
        }
        return connectable;
    }

    /**
     * Filesystem path of a storage volume. On API 30 and above it takes
     * StorageUtils.getVolumeDirectory when that yields a directory. Otherwise, or when that yields
     * null, it calls a StorageVolume method by reflection, named by a Strings.a constant. It
     * returns null if the reflective call fails.
     */
    public static String getVolumePath(StorageVolume volume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File directory = StorageUtils.getVolumeDirectory(volume);
            if (directory != null) return directory.getAbsolutePath();
        }
        try {
            Method pathMethod = StorageVolume.class.getMethod(Strings.a(6031658772073923576L));
            String path = (String) pathMethod.invoke(volume);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites target with fileContent, creating the file first when it is not a regular file; a
     * null array leaves the file untouched. The return value of createNewFile is not checked, so a
     * failure there surfaces when the stream opens.
     */
    public static void writeBytesToFile(byte[] fileContent, File target) {
        if (fileContent == null) return;

        FileOutputStream fops = null;
        try {
            if (!target.isFile()) {
                target.createNewFile();
            }
            fops = new FileOutputStream(target);
            fops.write(fileContent);
        } catch (IOException e) {
            // An IOException whose message contains this constant becomes
            // MissingNameException(R.string.fm); runWithErrorToast turns that into a toast of that
            // message. All other failures are wrapped in RuntimeException.
            if (e.getMessage() != null && e.getMessage().contains(Strings.a(6031660996866982904L))) {
                throw new MissingNameException(R.string.fm);
            }
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeStreamQuietly(fops);
        }
    }

    /**
     * Wall-clock time from an NTP server whose host name is a Strings.a constant, taken from the
     * server's transmit timestamp with no round-trip correction. It blocks on the network, and
     * lookup or I/O failures are rethrown as RuntimeException.
     */
    public static Date fetchNetworkTime() {
        try {
            String host = Strings.a(6031661512263058424L);
            long time = new NTPUDPClient().getTime(InetAddress.getByName(host)).getMessage().getTransmitTimeStamp().getTime();
            return new Date(time);
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes content, encoded in the charset named by a Strings.a constant, through the
     * DocumentFile that FileManagerHelper resolves for file. It goes through the content resolver
     * rather than a FileOutputStream.
     */
    public static void writeStringToFile(String content, File file) {
        OutputStream out = null;
        try {
            byte[] content_bytes = content.getBytes(Charset.forName(Strings.a(6031659038361895928L)));
            // Mode "wt" opens for writing with truncation, so shorter new content does not leave
            // the old file's tail bytes behind.
            out = AppState.getContext().getContentResolver()
                    .openOutputStream(FileManagerHelper.getDocumentFile(file).getUri(), "wt");
            out.write(content_bytes, 0, content_bytes.length);
            out.flush();
        } catch (AccessDeniedException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeStreamQuietly(out);
        }
    }

    /**
     * True for a network that is connected or still connecting; this says nothing about reaching
     * the internet, which isInternetAvailable checks with a real request.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppState.getContext().getSystemService(Strings.a(6031661568097633272L));
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * MIME type for file, taken from the content resolver when the URI scheme equals a Strings.a
     * constant. Otherwise it uses MimeTypeMap on the lower-cased extension, so a name ending in
     * .JPG maps through "jpg" to image/jpeg. Unknown extensions get the Strings.a fallback type.
     */
    public static String getMimeType(File file) {
        Context context = AppState.getContext();
        String type = null;
        // Uri.fromFile always builds a file: URI from the absolute path.
        final Uri uri = Uri.fromFile(file);
        if (Strings.a(6031658737714185208L).equals(uri.getScheme())) {
            final ContentResolver cr = context.getContentResolver();
            type = cr.getType(uri);
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(extension.toLowerCase());
        }
        return type != null ? type : Strings.a(6031658703354446840L);
    }

    /**
     * Moves a file by one of three routes. A plain Files.move replaces an existing target. A
     * DocumentsContract.moveDocument call between document parents is used on API 24 and above.
     * Otherwise, or when those routes fail, the file is copied with copyFileWithFallback and the
     * source document is deleted. A failed delete after a copy raises
     * AccessDeniedException(sourceFile), leaving the copy in place.
     */
    @SuppressLint("NewApi")
    public static void moveFile(File sourceFile, File targetFile) {
        try {
            boolean sourceRemovable = FileManagerHelper.isOnRemovableStorage(sourceFile);
            boolean targetRemovable = FileManagerHelper.isOnRemovableStorage(targetFile);

            // The document route is taken when the target is removable or the API is below 26,
            // unless the app holds all-files access on API 30 and above. For example, on API 33 a
            // target on removable storage without all-files access goes through documents, while
            // the same move with all-files access uses Files.move.
            if ((targetRemovable || Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !Environment.isExternalStorageManager())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ContentResolver resolver = AppState.getContext().getContentResolver();
                    // Each side's storage root, found by getStorageRootPath from its parent
                    // directory, tells FileManagerHelper which tree to resolve the document in.
                    String srcRoot = getStorageRootPath(sourceFile.getParentFile());
                    String dstRoot = getStorageRootPath(targetFile.getParentFile());
                    DocumentFile sourceDocument = FileManagerHelper.getDocumentFileOrThrow(sourceFile, srcRoot, sourceRemovable);
                    DocumentFile sourceDocumentParent = FileManagerHelper.getDocumentFileFromPath(sourceFile, srcRoot, sourceRemovable);
                    DocumentFile targetDocumentParent = FileManagerHelper.getDocumentFileFromPath(targetFile, dstRoot, targetRemovable);
                    // moveDocument needs the source document, its current parent and the new
                    // parent; the copy fallback below runs when it returns null.
                    Uri result = DocumentsContract.moveDocument(resolver, sourceDocument.getUri(),
                            sourceDocumentParent.getUri(), targetDocumentParent.getUri());
                    if (result == null) { // move failed, try copying
                        copyFileWithFallback(sourceFile, targetFile, targetRemovable);
                        if (!FileManagerHelper.getDocumentFile(sourceFile).delete()) {
                            throw new AccessDeniedException(sourceFile);
                        }
                    }
                } else {
                    copyFileWithFallback(sourceFile, targetFile, targetRemovable);
                    if (!FileManagerHelper.getDocumentFile(sourceFile).delete()) {
                        throw new AccessDeniedException(sourceFile);
                    }
                }
            } else {
                Files.move(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }

        } catch (IllegalStateException e) {
            if (AppState.isAdFree()) {
                logger.error(Strings.a(6031660953917309944L), e);
            }
            copyFileWithFallback(sourceFile, targetFile, FileManagerHelper.isOnRemovableStorage(targetFile));
            if (!FileManagerHelper.getDocumentFile(sourceFile).delete()) {
                throw new AccessDeniedException(sourceFile);
            }
        } catch (AccessDeniedException e) {
            throw e;
        } catch (Exception e) {
            // On API 26 and above a NoSuchFileException is only logged, so a source that vanished
            // mid-move ends the call without an exception; every other failure is rethrown as
            // RuntimeException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && e instanceof NoSuchFileException) {
                if (AppState.isAdFree()) {
                    logger.error(Strings.a(6031660949622342648L), e);
                } else {
                    logger.warn(Strings.a(6031660945327375352L), e);
                }
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Sets every public String field of object (including inherited public fields) whose trimmed
     * value is empty to null, so " " becomes null while "a " is kept. The first reflective
     * failure, such as writing a final field, is printed and stops the remaining fields.
     */
    public static void clearBlankStringFields(Object object) {
        try {
            Field[] fields = object.getClass().getFields();
            Object val;
            for (Field field : fields) {
                val = field.get(object);
                if (val instanceof String && ((String) val).trim().length() == 0) {
                    field.set(object, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders page 0 of a PDF at the page's own size in points, over a white fill, so pages with
     * no background do not come out transparent. It returns null below API 21 or for a document
     * with no pages.
     */
    public static Bitmap renderPdfFirstPage(File file) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return null;
        ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer pdfRenderer = null;
        try {
            // Once constructed, the PdfRenderer owns the descriptor and closes it in close(); the
            // finally block closes the descriptor itself only when construction failed.
            pdfRenderer = new PdfRenderer(fileDescriptor);
            if (pdfRenderer.getPageCount() <= 0) return null;
            // The page is closed in its own finally before the renderer, since a renderer cannot
            // be closed while a page is still open.
            PdfRenderer.Page firstPage = pdfRenderer.openPage(0);
            try {
                Bitmap pdfBitmap = Bitmap.createBitmap(firstPage.getWidth(), firstPage.getHeight(), Bitmap.Config.ARGB_8888);
                // Paint the background white
                Canvas canvas = new Canvas(pdfBitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(pdfBitmap, 0, 0, null);
                firstPage.render(pdfBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return pdfBitmap;
            } finally {
                firstPage.close();
            }
        } finally {
            if (pdfRenderer != null) pdfRenderer.close();
            else fileDescriptor.close();
        }
    }

    /**
     * True when at least one activity resolves an intent built from a Strings.a action and URI;
     * nothing is started.
     */
    public static boolean hasIntentHandler() {
        String uriString = Strings.a(6031663904559842296L);
        Intent i = new Intent();
        i.setAction(Strings.a(6031664020523959288L));
        i.setData(Uri.parse(uriString));
        List<ResolveInfo> list = AppState.getContext().getPackageManager().queryIntentActivities(i, 0);
        return !list.isEmpty();
    }

    /**
     * Binds an in-house promo into a recycled file row and counts the show. The Record titled ROW
     * under subtitle PROMO has its priority raised by one, or is created at 1 and added to
     * AppState.getAds(); later clicks raise that record's rank.
     */
    public static void bindPromoView(AdConfig item, FileItemHolder holder) {
        StorageType adTarget = StorageType.PROMO;
        Record adRecord = null;
        for (Record r : AppState.getAds()) {
            if (adTarget.value().equals(r.subtitle) && FileKind.ROW.value().equals(r.title)) {
                adRecord = r;
                break;
            }
        }
        if (adRecord != null) {
            adRecord.priority++;
        } else {
            adRecord = new Record();
            adRecord.title = FileKind.ROW.value();
            adRecord.subtitle = adTarget.value();
            adRecord.priority = 1;
            AppState.getAds().add(adRecord);
        }

        // The holder is reused from file rows, so the icon, arrow image, inner containers and
        // visibility left from a previous binding are cleared or reset before the promo text goes
        // in.
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.iconImage.setImageDrawable(null);
        holder.arrowImage.setImageDrawable(null);
        holder.container.removeAllViews();
        holder.frame.removeAllViews();
        if (holder.sizeText != null) {
            holder.sizeText.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(item.title);
        holder.sizeText.setText(item.body);
        holder.iconImage.setImageBitmap(item.icon);

        holder.actionButton.setText(item.callToAction);

        // The record is copied into a final local so the click listener increments the rank of the
        // same entry that this bind counted.
        final Record bindRecord = adRecord;
        View.OnClickListener adAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens item.clickUrl with the intent action held in a Strings.a constant, started
                // from the clicked view's context.
                Intent videoIntent = new Intent(Strings.a(6031646673151050744L), Uri.parse(item.clickUrl));
                v.getContext().startActivity(videoIntent);
                bindRecord.rank++;
            }
        };

        // The same listener goes on the text, icon, button and whole row, so a tap anywhere in the
        // row counts once as a click.
        holder.nameText.setOnClickListener(adAction);
        holder.sizeText.setOnClickListener(adAction);

        holder.iconImage.setOnClickListener(adAction);
        holder.actionButton.setOnClickListener(adAction);
        holder.rootView.setOnClickListener(adAction);
    }

    /**
     * Binds a promo into a card, counted in the Record titled CARD under subtitle PROMO. An image
     * promo shows the image. A video promo plays in the VideoView with a play overlay, a mute
     * toggle and saved position, all kept in one PlaybackState instance. Every bind also stores
     * the stored counter plus one in the preferences.
     */
    public static void bindPromoCard(AdConfig item, ViewGroup rowView) {
        StorageType adTarget = StorageType.PROMO;
        Record adRecord = null;
        for (Record r : AppState.getAds()) {
            if (adTarget.value().equals(r.subtitle) && FileKind.CARD.value().equals(r.title)) {
                adRecord = r;
                break;
            }
        }
        if (adRecord != null) {
            adRecord.priority++;
        } else {
            adRecord = new Record();
            adRecord.title = FileKind.CARD.value();
            adRecord.subtitle = adTarget.value();
            adRecord.priority = 1;
            AppState.getAds().add(adRecord);
        }

        // Shared mutable state for the video listeners below. player is set only once onPrepared
        // runs, position is where playback resumes, and muted starts true so the video begins
        // silent.
        class PlaybackState {
            public MediaPlayer player;
            public int position;
            public boolean muted = true;
        }
        FileItemHolder holder = new FileItemHolder(rowView);
        final TextView nameText = holder.nameText;
        final TextView sizeText = holder.sizeText;
        final ImageView iconImage = holder.iconImage;
        final Button actionButton = holder.actionButton;
        final ImageView imageView = rowView.findViewById(R.id.b_);
        final View muteTextView = rowView.findViewById(R.id.bk);
        final VideoView videoView = rowView.findViewById(R.id.bf);
        final ViewGroup playView = rowView.findViewById(R.id.jr);
        // The play and mute containers are expected to hold their icon as the first child; the
        // casts throw if the layout differs.
        final ImageView playImageView = (ImageView) playView.getChildAt(0);
        final ViewGroup muteView = rowView.findViewById(R.id.ie);
        final ImageView muteImageView = (ImageView) muteView.getChildAt(0);

        muteTextView.setVisibility(View.INVISIBLE);
        // One colour parsed from a Strings.a constant tints the play icon and both mute icons with
        // SRC_ATOP, which keeps their shapes.
        int color = Color.parseColor(Strings.a(6031661374824104952L));
        Drawable mu = playImageView.getDrawable();
        mu.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
        Drawable muted = ContextCompat.getDrawable(rowView.getContext(), R.drawable.ia);
        Drawable unmuted = ContextCompat.getDrawable(rowView.getContext(), R.drawable.jq);
        muted.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
        unmuted.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);

        nameText.setText(item.title);
        sizeText.setText(item.body);
        iconImage.setImageBitmap(item.icon);

        actionButton.setText(item.callToAction);

        // A non-null item.image selects the still-image layout. Otherwise item.imageUrl is treated
        // as a video path and the mute control is shown.
        if (item.image != null) { // image
            videoView.setVisibility(View.INVISIBLE);
            muteView.setVisibility(View.INVISIBLE);
            imageView.setImageBitmap(item.image);
        } else { //video
            imageView.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.VISIBLE);
            muteView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(item.imageUrl);
            PlaybackState state = new PlaybackState();
            // Applies the current mute flag: volume 0, or 0.5 on both channels, and the matching
            // icon. The volume is set only once onPrepared has supplied state.player.
            Runnable muteToggle = new Runnable() {
                @Override
                public void run() {
                    if (state.muted) {
                        if (state.player != null) state.player.setVolume(0, 0);
                        muteImageView.setImageDrawable(muted);
                    } else {
                        if (state.player != null) state.player.setVolume(0.5f, 0.5f);
                        muteImageView.setImageDrawable(unmuted);
                    }
                }
            };
            // A touch-down on a playing video saves the position, pauses and shows the play
            // overlay. A touch-down on a paused video seeks to the saved position and resumes.
            // Only ACTION_DOWN is consumed.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean result = false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (videoView.isPlaying()) {
                            state.position = videoView.getCurrentPosition();
                            videoView.pause();
                            playView.setVisibility(View.VISIBLE);
                            muteView.setVisibility(View.INVISIBLE);
                        } else {
                            videoView.seekTo(state.position);
                            videoView.start();
                        }
                        result = true;
                    }
                    return result;
                }
            });
            // setVolume needs the MediaPlayer, which VideoView hands over only here, so the
            // initial muted state is applied once preparation completes.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    state.player = mediaPlayer;
                    muteToggle.run();
                }
            });
            // Resetting position to 0 makes the next tap on the play overlay start from the
            // beginning.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    state.position = 0;
                    playView.setVisibility(View.VISIBLE);
                    muteView.setVisibility(View.INVISIBLE);
                }
            });
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playView.setVisibility(View.INVISIBLE);
                    muteView.setVisibility(View.VISIBLE);
                    videoView.seekTo(state.position);
                    videoView.start();
                }
            });
            muteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state.muted = !state.muted;
                    muteToggle.run();
                }
            });
            // Playback starts right away; until onPrepared runs there is no player, so the mute
            // state is applied only then.
            videoView.start();
        }
        final Record bindRecord = adRecord;
        View.OnClickListener adAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent videoIntent = new Intent(Strings.a(6031646557186933752L), Uri.parse(item.clickUrl));
                v.getContext().startActivity(videoIntent);
                bindRecord.rank++;
            }
        };

        nameText.setOnClickListener(adAction);
        sizeText.setOnClickListener(adAction);

        iconImage.setOnClickListener(adAction);
        imageView.setOnClickListener(adAction);
        actionButton.setOnClickListener(adAction);

        // Reads an int under one Strings.a key (default 0) and stores that value plus one under
        // another; commit() writes synchronously on the calling thread.
        int mediaCount = FileManagerHelper.getPrefs().getInt(Strings.a(6031661340464366584L), 0);
        FileManagerHelper.getPrefs().edit().putInt(Strings.a(6031661318989530104L), ++mediaCount).commit();
    }


    /**
     * Counts one show of a MAX native ad in a file row. The provider from
     * FileManagerHelper.getAdProvider selects the Record titled ROW whose priority goes up by one,
     * or a new one starting at 1.
     */
    public static void recordAdImpression(MaxAd ad, final FileItemHolder holder) {
        StorageType adTarget = FileManagerHelper.getAdProvider(ad);
        Record adRecord = null;
        for (Record r : AppState.getAds()) {
            if (adTarget.value().equals(r.subtitle) && FileKind.ROW.value().equals(r.title)) {
                adRecord = r;
                break;
            }
        }
        if (adRecord != null) {
            adRecord.priority++;
        } else {
            adRecord = new Record();
            adRecord.title = FileKind.ROW.value();
            adRecord.subtitle = adTarget.value();
            adRecord.priority = 1;
            AppState.getAds().add(adRecord);
        }
    }

    /**
     * Counts the show under the ad's provider and ROW, then binds a NativeAd into a recycled file
     * row. The holder's leftover content is cleared, the asset views are registered with the
     * NativeAdView, and the ad is attached last.
     */
    public static void bindNativeAd(NativeAd ad, final FileItemHolder holder) {
        StorageType adTarget = FileManagerHelper.adProviderOf(ad);
        Record nativeRecord = null;
        for (Record r : AppState.getAds()) {
            if (adTarget.value().equals(r.subtitle) && FileKind.ROW.value().equals(r.title)) {
                nativeRecord = r;
                break;
            }
        }
        if (nativeRecord != null) {
            nativeRecord.priority++;
        } else {
            nativeRecord = new Record();
            nativeRecord.title = FileKind.ROW.value();
            nativeRecord.subtitle = adTarget.value();
            nativeRecord.priority = 1;
            AppState.getAds().add(nativeRecord);
        }

        holder.iconImage.setImageDrawable(null);
        holder.arrowImage.setImageDrawable(null);
        holder.container.removeAllViews();
        holder.frame.removeAllViews();
        holder.dateText.setVisibility(View.VISIBLE);

        holder.nameText.setText(ad.getHeadline());
        holder.sizeText.setText(ad.getBody());
        if (ad.getIcon() != null)
            holder.iconImage.setImageDrawable(ad.getIcon().getDrawable());

        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionButton.setText(ad.getCallToAction());

        if (holder.container != null)
            holder.container.removeAllViews();
        // Row layouts use the NativeAdView either as the root itself or as the root's first child;
        // any other structure fails the cast.
        NativeAdView adView = (holder.rootView instanceof NativeAdView) ?
                (NativeAdView) holder.rootView
                : (NativeAdView) ((ViewGroup) holder.rootView).getChildAt(0);

        holder.nameText.setText(ad.getHeadline());
        // The headline, body, icon and call-to-action views are registered before setNativeAd, so
        // the SDK knows which views belong to the ad when it attaches.
        adView.setHeadlineView(holder.nameText);
        holder.sizeText.setText(ad.getBody());
        adView.setBodyView(holder.sizeText);
        if (ad.getIcon() != null)
            holder.iconImage.setImageDrawable(ad.getIcon().getDrawable());
        adView.setIconView(holder.iconImage);
        holder.actionButton.setText(ad.getCallToAction());
        adView.setCallToActionView(holder.actionButton);

        adView.setNativeAd(ad);
    }

    /**
     * Finds the Activity behind context by following ContextWrapper.getBaseContext(); for example,
     * a ContextThemeWrapper around an Activity returns that Activity. An application or service
     * context ends the loop and gives null.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) return (Activity) context;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Puts a MAX native ad view into frame and counts the show under the provider's FRAME record.
     * A frame that is not visible returns at once, so nothing is shown or counted.
     */
    public static void showMaxNativeAd(MaxAd nativeAd, final MaxNativeAdView maxNativeAdView, final ViewGroup frame) {
        if (frame.getVisibility() != View.VISIBLE) return;
        StorageType adTarget = FileManagerHelper.getAdProvider(nativeAd);
        Record adRecord = null;
        for (Record r : AppState.getAds()) {
            if (adTarget.value().equals(r.subtitle) && FileKind.FRAME.value().equals(r.title)) {
                adRecord = r;
                break;
            }
        }
        if (adRecord != null) {
            adRecord.priority++;
        } else {
            adRecord = new Record();
            adRecord.title = FileKind.FRAME.value();
            adRecord.subtitle = adTarget.value();
            adRecord.priority = 1;
            AppState.getAds().add(adRecord);
        }

        frame.removeAllViews();
        // A view can have only one parent, and addView throws if it still has one, so the view's
        // current parent is emptied first; that also removes any siblings in that parent.
        if (maxNativeAdView.getParent() != null) {
            ((ViewGroup) maxNativeAdView.getParent()).removeAllViews();
        }
        frame.addView(maxNativeAdView);
    }

    /**
     * Icon of an APK that need not be installed. getPackageArchiveInfo parses the archive, and
     * pointing sourceDir and publicSourceDir at the file lets loadIcon read the icon resource from
     * it. It returns null when the archive cannot be parsed.
     */
    public static Bitmap getApkIcon(File apkFile) {

        PackageManager packageManager = AppState.getContext().getPackageManager();
        PackageInfo packageInfo = AppState.getContext().getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);

        if (packageInfo == null) return null;

        packageInfo.applicationInfo.sourceDir = apkFile.getAbsolutePath();
        packageInfo.applicationInfo.publicSourceDir = apkFile.getAbsolutePath();

        return UiUtils.drawableToBitmap(packageInfo.applicationInfo.loadIcon(packageManager));
    }

    /**
     * Binds a NativeAd into a card frame and counts the show under the provider's CARD record,
     * skipping both when the frame is hidden. The frame's root must be a NativeAdView. Its
     * VideoView, if present, is hidden because the ad's media plays in the MediaView registered
     * below.
     */
    public static void showGoogleNativeAd(NativeAd nativeAd, final ViewGroup frame) {
        if (frame.getVisibility() != View.VISIBLE) return;
        StorageType adTarget = FileManagerHelper.adProviderOf(nativeAd);
        Record adRecord = null;
        for (Record r : AppState.getAds()) {
            if (adTarget.value().equals(r.subtitle) && FileKind.CARD.value().equals(r.title)) {
                adRecord = r;
                break;
            }
        }
        if (adRecord != null) {
            adRecord.priority++;
        } else {
            adRecord = new Record();
            adRecord.title = FileKind.CARD.value();
            adRecord.subtitle = adTarget.value();
            adRecord.priority = 1;
            AppState.getAds().add(adRecord);
        }


        FileItemHolder holder = new FileItemHolder(frame);
        VideoView vd = frame.findViewById(R.id.bf);
        if (vd != null) {
            vd.setVisibility(View.INVISIBLE);
        }

        holder.iconImage.setImageDrawable(null);
        holder.arrowImage.setImageDrawable(null);
        holder.container.removeAllViews();
        holder.frame.removeAllViews();


        NativeAdView adView = (NativeAdView) holder.rootView;

        holder.nameText.setText(nativeAd.getHeadline());
        adView.setHeadlineView(holder.nameText);
        holder.sizeText.setText(nativeAd.getBody());
        adView.setBodyView(holder.sizeText);
        if (nativeAd.getIcon() != null)
            holder.iconImage.setImageDrawable(nativeAd.getIcon().getDrawable());
        adView.setIconView(holder.iconImage);
        holder.actionButton.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(holder.actionButton);

        // The MediaView gets the ad's media content and is registered before setNativeAd, like the
        // other asset views.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.bk);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        adView.setMediaView(mediaView);

        adView.setNativeAd(nativeAd);
    }

    /**
     * True when the package manager knows packagename; any exception, normally
     * NameNotFoundException, means false.
     */
    public static boolean isPackageInstalled(String packagename) {
        PackageManager pm = AppState.getContext().getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * Loads html into an off-screen WebView, waits for the page to finish, then hands a print
     * adapter to PrintManager under a job name built from R.string.bp plus a Strings.a suffix.
     * Printing starts in onPageFinished because an adapter created before loading completes would
     * print an empty page.
     */
    private static void printHtml(final String html, String mimeType, final Context context) {
        WebView webView = new WebView(context);
        printWebView = webView;
        webView.loadDataWithBaseURL(null, html, mimeType, Strings.a(6031658505785951224L), null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                PrintManager printManager = (PrintManager) context.getSystemService(Strings.a(6031666283971724280L));
                PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
                String jobName = context.getString(R.string.bp) + Strings.a(6031666258201920504L);
                printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
                printWebView = null;
            }
        });
    }

    /**
     * True when the installer package name contains a Strings.a substring; a null installer, such
     * as for an app installed from a file, gives false.
     */
    public static boolean isInstalledByStoreOne() {
        String packageName = AppState.getContext().getPackageManager().getInstallerPackageName(AppState.getContext().getPackageName());
        return packageName != null && packageName.contains(Strings.a(6031661456428483576L));
    }

    /**
     * Same installer check as isInstalledByStoreOne with a different Strings.a substring.
     */
    public static boolean isInstalledByStoreTwo() {
        String packageName = AppState.getContext().getPackageManager().getInstallerPackageName(AppState.getContext().getPackageName());
        return packageName != null && packageName.contains(Strings.a(6031661409183843320L));
    }

    /**
     * Saves through ImageSaver with setMode(1); where and how the image is stored is decided by
     * that class.
     */
    public static void saveBitmapImage(Bitmap bitmapImage, String name, Context context) {
        ImageSaver imageSaver = new ImageSaver(context);
        imageSaver.setMode(1);
        imageSaver.save(name, bitmapImage);
    }

    /**
     * Tints the thumb with color and the progress track with the same hue at half saturation. For
     * example, pure red (h 0, s 1, v 1) becomes (0, 0.5, 1), about #FF8080.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void tintSeekBar(SeekBar seekBar, int color) {
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        float[] hsv = colorToHsv(color);
        hsv[1] *= 0.5f;
        seekBar.getProgressDrawable().setColorFilter(Color.HSVToColor(hsv), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Loads a drawable resolved against the context's theme on API 21 and above; older levels use
     * the theme-less overload.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable getDrawableCompat(Context context, int id) {
        Resources resources = context.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return resources.getDrawable(id, context.getTheme());

        return resources.getDrawable(id);
    }

    /**
     * Highest readable directory above file that reports the same total space as file, used as the
     * root of its storage volume. A path that does not exist yet is resolved from its nearest
     * existing ancestor. For example, /storage/emulated/0/Download/new.txt usually gives
     * /storage/emulated/0. A null file, or no existing ancestor, gives null.
     */
    public static String getStorageRootPath(File file) {
        if (file == null) return null;
        if (!file.exists()) {
            return getStorageRootPath(file.getParentFile());
        }
        long deviceId = file.getTotalSpace();
        while (true) {
            File parentFile = file.getParentFile();
            if (parentFile == null) {
                return file.getAbsolutePath();
            }
            // A change in total space is taken as crossing a mount boundary, so the last directory
            // before it is the root.
            if (parentFile.getTotalSpace() != deviceId) {
                return file.getAbsolutePath();
            }
            if (parentFile.canRead()) {
                file = parentFile;
            } else {
                return file.getAbsolutePath();
            }
        }
    }

    /**
     * Returns a rotated copy and recycles source, so the caller must not touch source afterwards;
     * loadScaledJpegBytes calls it only for a non-zero angle.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        source.recycle();
        return rotatedBitmap;
    }

    /**
     * Applies color with SRC_IN to two drawables looked up by name, type and package held in
     * Strings.a constants. getIdentifier returns 0 for a missing name, getDrawable then throws
     * Resources.NotFoundException, and that case is ignored silently.
     */
    public static void tintResourceDrawables(int color) {
        try {
            Context context = AppState.getContext();
            int firstDrawableResId =
                    context.getResources().getIdentifier(
                            Strings.a(6031663737056117752L), Strings.a(6031663668336641016L), Strings.a(6031663629681935352L));
            Drawable firstDrawable =
                    context.getResources().getDrawable(firstDrawableResId);

            firstDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            int secondDrawableResId =
                    context.getResources().getIdentifier(
                            Strings.a(6031663595322196984L), Strings.a(6031663526602720248L), Strings.a(6031663487948014584L));
            Drawable secondDrawable =
                    context.getResources().getDrawable(secondDrawableResId);

            secondDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } catch (Resources.NotFoundException ignored) {
        } catch (Exception e) {
            if (AppState.isAdFree()) logger.error(Strings.a(6031663453588276216L), e);
        }
    }

    /**
     * Clockwise degrees from the EXIF orientation tag: 90, 180 or 270. Normal, mirrored, missing
     * or unreadable values give 0, and read errors are logged before returning 0.
     */
    public static int getExifRotation(File file) {

        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(Strings.a(6031662770688476152L), ExifInterface.ORIENTATION_NORMAL);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotation = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotation = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotation = 270;

        } catch (Exception e) {
            logger.error(Strings.a(6031662719148868600L), e);
        }
        return rotation;
    }

    /**
     * Tints the cursor and the selection handles of editText. API 29 and above use the public
     * getters and setters. Older levels reach the drawables through private TextView fields by
     * reflection, with all field names held in Strings.a constants.
     */
    public static void tintEditText(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Each drawable is tinted only when it has the expected type, and is set back so the
            // view uses the filtered instance.
            if (editText.getTextCursorDrawable() instanceof InsetDrawable) {
                InsetDrawable cursorDrawable = (InsetDrawable) editText.getTextCursorDrawable();
                cursorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                editText.setTextCursorDrawable(cursorDrawable);
            }
            if (editText.getTextSelectHandle() instanceof BitmapDrawable) {
                BitmapDrawable selectHandle = (BitmapDrawable) editText.getTextSelectHandle();
                selectHandle.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                editText.setTextSelectHandle(selectHandle);
            }
            if (editText.getTextSelectHandleRight() instanceof BitmapDrawable) {
                BitmapDrawable selectHandle = (BitmapDrawable) editText.getTextSelectHandleRight();
                selectHandle.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                editText.setTextSelectHandleRight(selectHandle);
            }
            if (editText.getTextSelectHandleLeft() instanceof BitmapDrawable) {
                BitmapDrawable selectHandle = (BitmapDrawable) editText.getTextSelectHandleLeft();
                selectHandle.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                editText.setTextSelectHandleLeft(selectHandle);
            }
        } else {
            try {
                final String holderFieldName = Strings.a(6031663449293308920L);

                // The drawable field names and the resource field names are index-aligned: slot i
                // of each array refers to the same handle, and the loop below relies on that.
                final String drawableFieldNames[] = {
                        Strings.a(6031663414933570552L),
                        Strings.a(6031663337624159224L),
                        Strings.a(6031663256019780600L)
                };

                final String resourceFieldNames[] = {
                        Strings.a(6031663170120434680L),
                        Strings.a(6031663062746252280L),
                        Strings.a(6031662951077102584L)
                };

                // reads the drawables through a private field of TextView
                Field holderField = TextView.class.getDeclaredField(holderFieldName);
                // Private fields must be made accessible before get and set; without that they
                // throw IllegalAccessException, which would end in the catch below.
                if (!holderField.isAccessible())
                    holderField.setAccessible(true);
                Object holderInstance = holderField.get(editText);
                Class<?> holderClass = holderInstance.getClass();

                for (int i = 0; i < 3; i++) {
                    Field drawableField = holderClass.getDeclaredField(drawableFieldNames[i]);
                    if (!drawableField.isAccessible())
                        drawableField.setAccessible(true);
                    Drawable drawable = (Drawable) drawableField.get(holderInstance);
                    // A handle not created yet has a null drawable field, so it is loaded from the
                    // resource id stored in TextView's matching field.
                    if (drawable == null) {
                        Field resourceField = TextView.class.getDeclaredField(resourceFieldNames[i]);
                        if (!resourceField.isAccessible())
                            resourceField.setAccessible(true);
                        int resourceId = resourceField.getInt(editText);
                        drawable = editText.getResources().getDrawable(resourceId);
                    }
                    if (drawable != null) {
                        // mutate gives this handle its own state before tinting, and the result is
                        // stored back in the holder so the view draws the tinted copy.
                        final Drawable mutableDrawable = drawable.mutate();
                        mutableDrawable.setColorFilter(color,
                                PorterDuff.Mode.SRC_IN);
                        drawableField.set(holderInstance, mutableDrawable);
                    }
                }

            } catch (Exception e) {
                if (AppState.isAdFree()) logger.error(Strings.a(6031662860882789368L), e);
            }
        }
    }

    /**
     * True when the app's current configuration is right-to-left.
     */
    public static boolean isRtlLayout() {
        Configuration conf = AppState.getContext().getResources().getConfiguration();
        if (conf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            return true;
        return false;
    }

    /**
     * Sets the modified time with File.setLastModified and, when that returns false, runs a shell
     * command built from a Strings.a format with the time formatted by a Strings.a pattern and the
     * absolute path. The fallback's outcome is not checked, since runShellCommand never throws.
     */
    public static void setFileModifiedTime(File file, long lastModified) {
        if (!file.setLastModified(lastModified)) {
            SimpleDateFormat format = new SimpleDateFormat(Strings.a(6031660941032408056L), Locale.ENGLISH);
            String lastModifiedString = format.format(lastModified);
            // fall back to a shell command
            UiUtils.runShellCommand(String.format(Locale.ENGLISH, Strings.a(6031660855133062136L), lastModifiedString, file.getAbsolutePath()));
        }
    }

    /**
     * Metrics of the default display, read through the window manager service.
     */
    public static DisplayMetrics getDisplayMetrics() {
        Context context = AppState.getContext();
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Strings.a(6031660756348814328L));

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;

        outMetrics.widthPixels = width;
        outMetrics.heightPixels = height;

        return outMetrics;
    }

    /**
     * Deletes the internal and external cache directories with all their contents. getCacheDir and
     * getExternalCacheDir recreate their directory on the next call.
     */
    public static void clearCacheDirs() {
        Context context = AppState.getContext();
        File cache = context.getCacheDir();
        File appDir = context.getExternalCacheDir();

        deleteRecursive(cache);
        deleteRecursive(appDir);
    }

    /**
     * Depth-first delete of a file or directory, children before parent, stopping at the first
     * failure and leaving the rest in place. Null gives false.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
        }

        return fileOrDirectory != null ? fileOrDirectory.delete() : false;
    }

    /**
     * Maps storage root paths to a flag that is false for the primary volume and true for every
     * other volume. The primary volume is included only when shouldJustAppend is true. API 24 and
     * above read StorageManager's volume list. Older levels, or an empty list, derive roots from
     * the app's external cache directories.
     */
    public static Map<String, Boolean> getStorageVolumes(final boolean shouldJustAppend, Context context) {
        Map<String, Boolean> volumes = new HashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager sm = context.getSystemService(StorageManager.class);
            List<android.os.storage.StorageVolume> storageVolumes = sm.getStorageVolumes();
            if (storageVolumes != null && !storageVolumes.isEmpty()) {
                StorageVolume primaryVolume = sm.getPrimaryStorageVolume();
                for (StorageVolume sv : storageVolumes) {
                    String path = getVolumePath(sv);
                    if (path == null) continue;
                    // A volume counts as primary when its UUID equals the primary volume's UUID or
                    // when it reports isPrimary(); the primary volume's UUID can be null, so both
                    // checks are needed.
                    if ((sv.getUuid() != null && sv.getUuid().equals(primaryVolume.getUuid()))
                            || sv.isPrimary()) {
                        if (shouldJustAppend) volumes.put(path, false);
                    } else {
                        volumes.put(path, true);
                    }
                }
                // Returning here skips the cache-directory fallback even when every volume was
                // left out because shouldJustAppend is false.
                return volumes;
            }
        }
        File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(context);
        if (externalCacheDirs == null || externalCacheDirs.length == 0)
            return volumes;

        // With one cache directory, an unmounted state (compared with a Strings.a constant) gives
        // an empty map. An emulated primary storage also gives an empty map unless
        // shouldJustAppend is true. For example, with a single directory on mounted, non-emulated
        // storage and shouldJustAppend false, the map ends up as {root: false}.
        if (externalCacheDirs.length == 1) {
            if (externalCacheDirs[0] == null)
                return volumes;
            String storageState = EnvironmentCompat.getStorageState(externalCacheDirs[0]);
            if (!Strings.a(6031658840793400312L).equals(storageState))
                return volumes;
            else if (!shouldJustAppend && Environment.isExternalStorageEmulated())
                return volumes;
        }
        // If we just need to append externalCacheDirs[0]

        if (shouldJustAppend || externalCacheDirs.length == 1)
            volumes.put(getStorageRootPath(externalCacheDirs[0]), false);

        // Index 0 is the primary storage; each later directory is on a secondary volume and is
        // added as true only when its state matches the mounted constant.
        for (int i = 1; i < externalCacheDirs.length; ++i) {
            if (externalCacheDirs[i] == null)
                continue;
            String storageState = EnvironmentCompat.getStorageState(externalCacheDirs[i]);
            //Put all storage to the map
            if (Strings.a(6031658806433661944L).equals(storageState))
                volumes.put(getStorageRootPath(externalCacheDirs[i]), true);
        }
        return volumes;
    }

    /**
     * POSTs json, encoded in the charset named by a Strings.a constant, to urlString with the
     * method and two headers held in Strings.a constants. It returns the response lines joined by
     * a Strings.a separator, or null for an empty body. An error status makes getInputStream throw
     * IOException, which reaches the caller; streams and the connection are closed in finally.
     */
    public static String postJson(JSONObject json, String urlString) throws IOException {
        OutputStream out = null;
        HttpURLConnection conn = null;
        StringBuilder builder = new StringBuilder();
        BufferedReader in = null;
        try {

            conn = (HttpURLConnection) new URL(urlString).openConnection();
            // A read timeout of about 10 seconds and a connect timeout of 18 seconds bound each
            // phase of the request.
            conn.setReadTimeout(9999);
            conn.setConnectTimeout(18000);
            conn.setRequestMethod(Strings.a(6031662182277956600L));

            // setDoInput and setDoOutput to true as we send and recieve data
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestProperty(Strings.a(6031662160803120120L), Strings.a(6031662104968545272L));
            conn.setRequestProperty(Strings.a(6031662031954101240L), Strings.a(6031662001889330168L));
            out = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, Strings.a(6031661928874886136L)));
            writer.write(json.toString());
            writer.flush();
            // Closing the writer closes the request stream as well, and the response is read only
            // after the body has been fully sent.
            writer.close();
            int response_code = conn.getResponseCode();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            {
                // Check if the line we are reading is not null
                String inputLine;
                int lineCount = 0;
                while ((inputLine = in.readLine()) != null) {
                    // The separator goes between lines, not after the last one, so a two-line
                    // reply "a" and "b" becomes "a" + separator + "b".
                    if (lineCount > 0) builder.append(Strings.a(6031661903105082360L));
                    builder.append(inputLine);
                    lineCount++;
                }
                if (lineCount == 0) return null;
                return builder.toString();
            }
        } finally {
            closeStreamQuietly(out);
            closeReaderQuietly(in);
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Schedules a broadcast to receiver cls at whenInMillis wall-clock time, with parameters
     * copied into the intent extras. Only Integer, Long, Float, Double, Boolean and String values
     * are accepted; any other value, including null, throws before anything is scheduled.
     */
    public static <T extends BroadcastReceiver> PendingIntent scheduleBroadcastAlarm(
            long whenInMillis, Class<T> cls,
            Map<String, Object> parameters, Integer code) {
        AlarmManager alarmMgr = (AlarmManager) AppState.getContext().getSystemService(Strings.a(6031662534465274872L));
        Intent intent = new Intent(AppState.getContext(), cls);
        if (parameters != null) {
            Set<String> keys = parameters.keySet();
            for (String key : keys) {
                Object value = parameters.get(key);
                if (value instanceof Integer) intent.putExtra(key, (Integer) value);
                else if (value instanceof Long) intent.putExtra(key, (Long) value);
                else if (value instanceof Float) intent.putExtra(key, (Float) value);
                else if (value instanceof Double) intent.putExtra(key, (Double) value);
                else if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
                else if (value instanceof String) intent.putExtra(key, (String) value);
                else throw new RuntimeException(Strings.a(6031662508695471096L));
            }
        }
        // Alarms with the same request code and receiver share one PendingIntent.
        // FLAG_UPDATE_CURRENT replaces its extras, and AlarmManager cancels an earlier alarm for
        // the same PendingIntent, so with the default 1600 only the latest schedule survives.
        // FLAG_IMMUTABLE is required from API 31.
        if (code == null) code = 1600; // default request code
        PendingIntent alarmIntent = PendingIntent.getBroadcast(AppState.getContext(), code, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        setAlarm(alarmMgr, whenInMillis, alarmIntent);
        return alarmIntent;
    }

    /**
     * Reads inputStream to its end into a byte array and closes it. An IOException is printed and
     * null is returned.
     */
    public static byte[] readStreamBytes(InputStream inputStream) {
        try {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            byteBuffer.flush();
            byteBuffer.close();
            inputStream.close();
            return byteBuffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks the most exact alarm the platform allows. On API 31 and above, without permission to
     * schedule exact alarms, it uses a window of 540000 ms (9 minutes) starting at whenInMillis.
     * API 23 and above use the exact variant that also fires in Doze, and older levels use
     * setExact. RTC_WAKEUP wakes the device at the wall-clock time.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setAlarm(AlarmManager alarmMgr, long whenInMillis, PendingIntent alarmIntent) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmMgr.canScheduleExactAlarms())
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, whenInMillis, alarmIntent);
            else alarmMgr.setWindow(AlarmManager.RTC_WAKEUP, whenInMillis, 540000L, alarmIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, whenInMillis, alarmIntent);
        else
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, whenInMillis, alarmIntent);
    }

    /**
     * Copies sourceFile over targetFile and carries over the modified time. API 26 and above use
     * Files.copy with COPY_ATTRIBUTES and REPLACE_EXISTING. Older levels create missing parent
     * directories and transfer through file channels, then call setFileModifiedTime. A null source
     * does nothing.
     */
    public static void copyFile(File sourceFile, File targetFile) {
        if (sourceFile == null) return;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Files.copy(sourceFile.toPath(), targetFile.toPath(),
                        StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
            } else {
                if (!targetFile.isFile()) {
                    if (!targetFile.getParentFile().exists())
                        targetFile.getParentFile().mkdirs();
                    targetFile.createNewFile();
                }
                fis = new FileInputStream(sourceFile);
                fos = new FileOutputStream(targetFile);

                FileChannel src = fis.getChannel();
                FileChannel dest = fos.getChannel();

                src.transferTo(0, src.size(), dest);
                setFileModifiedTime(targetFile, sourceFile.lastModified());
            }
        } catch (Exception e) {
            // On API 26 and above a NoSuchFileException is logged rather than thrown, so a source
            // that disappeared leaves no target and no error; other failures are rethrown as
            // RuntimeException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    e instanceof NoSuchFileException) {
                if (AppState.isAdFree()) {
                    logger.error(Strings.a(6031660966802211832L), e);
                } else {
                    logger.warn(Strings.a(6031660962507244536L), e);
                }
            } else {
                throw new RuntimeException(e);
            }
        } finally {
            closeQuietly(fis);
            closeStreamQuietly(fos);
        }
    }

    /**
     * Chooses between a direct copy and a copy through the content resolver. With the flag set
     * below API 30 it goes straight to copyFileViaResolver. Otherwise it tries copyFile and, on
     * any failure, retries through the resolver, whose own exceptions reach the caller. moveFile
     * passes the target's removability as this flag.
     */
    public static void copyFileWithFallback(File sourceFile, File targetFile, boolean sourceRemovable) {
        // copy through the content resolver when the storage is removable
        if (sourceRemovable && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            copyFileViaResolver(sourceFile, targetFile, sourceRemovable);
        } else {
            try {
                copyFile(sourceFile, targetFile);
            } catch (Exception e) {
                if (AppState.isAdFree()) {
                    logger.error(Strings.a(6031660958212277240L), e);
                }
                copyFileViaResolver(sourceFile, targetFile, sourceRemovable);
            }
        }

    }

    /**
     * Creates a new document in the DocumentFile that FileManagerHelper gives as the target's
     * parent, named after sourceFile with getMimeType's type, then streams the bytes in with 16 KB
     * buffers. A null from createFile raises AccessDeniedException(targetFile).
     */
    private static void copyFileViaResolver(File sourceFile, File targetFile, boolean sourceRemovable) {
        ContentResolver resolver = AppState.getContext().getContentResolver();
        InputStream in = null;
        BufferedOutputStream chain = null;
        try {
            DocumentFile fileDocument = null;
            DocumentFile directoryDocument = null;
            directoryDocument = FileManagerHelper.getParentDocumentFile(targetFile, sourceRemovable);
            fileDocument = directoryDocument.createFile(getMimeType(sourceFile), sourceFile.getName());

            if (fileDocument == null)
                throw new AccessDeniedException(targetFile);

            in = new BufferedInputStream(new FileInputStream(sourceFile), 16384);

            OutputStream out = resolver.openOutputStream(fileDocument.getUri());
            chain = new BufferedOutputStream(out, 16384);

            byte[] buf = new byte[16384];
            int len;
            while ((len = in.read(buf)) != -1) {
                chain.write(buf, 0, len);
            }
            chain.flush();
            // The data is flushed before the modified time is copied from the source, so later
            // writes do not update the time again.
            setFileModifiedTime(targetFile, sourceFile.lastModified());
        } catch (AccessDeniedException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(in);
            closeStreamQuietly(chain);
        }

    }


    /**
     * Scales and re-encodes with the rotation taken from the file's own EXIF data.
     */
    public static byte[] loadJpegBytes(File jpegFile, int maxValue) {
        return loadScaledJpegBytes(jpegFile, maxValue, null);
    }

    /**
     * Decodes an image file scaled down by a power-of-two sample size, rotates it, and returns
     * JPEG bytes at quality 50, or null when the file does not decode. A first decode reads only
     * the bounds. For example, 4000x3000 with maxValue 256 gives min(15, 11) = 11, rounded to 8,
     * so the image decodes at about 500x375. maxValue must not be 0, or the division throws.
     */
    public static byte[] loadScaledJpegBytes(File jpegFile, int maxValue, Integer rotation) {
        Bitmap bmp = null;
        ByteArrayOutputStream bos = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(jpegFile.getAbsolutePath(), options);
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            int sampleSize = Math.min(srcWidth / maxValue, srcHeight / maxValue);
            options.inJustDecodeBounds = false;
            // An undecodable file reports outWidth and outHeight of -1, making the sample 0;
            // roundToSampleSize returns 0 unchanged, BitmapFactory treats values below 1 as 1, and
            // the decode below returns null.
            options.inSampleSize = UiUtils.roundToSampleSize(sampleSize);
            bmp = BitmapFactory.decodeFile(jpegFile.getAbsolutePath(), options);
            if (bmp == null) return null;

            // Passing a rotation skips the EXIF read; null means read it from the file.
            if (rotation == null)
                rotation = UiUtils.getExifRotation(jpegFile);
            if (rotation != 0) {
                bmp = UiUtils.rotateBitmap(bmp, rotation);
            }
            bos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            byte[] imageBytes = bos.toByteArray();
            return imageBytes;

        } finally {
            closeStreamQuietly(bos);
            // The bitmap is recycled in finally, whether encoding succeeds or throws; the returned
            // byte array does not depend on it.
            if (bmp != null && !bmp.isRecycled())
                bmp.recycle();
        }
    }

    /**
     * Builds and shows a long custom toast near the bottom of the screen. Its layout has a success
     * or error background (INFO gets none), 9 dp padding, 16 sp black centred text, and the app
     * typeface when AppState has one. Non-empty args are formatted into the message with
     * getString.
     */
    private static void showToast(int messageId, String[] args, ToastType toastType) {
        Toast toast = new Toast(AppState.getContext());
        LinearLayout layout = new LinearLayout(AppState.getContext());
        if (toastType.equals(ToastType.SUCCESS))
            layout.setBackgroundResource(R.drawable.ed);
        else if (toastType.equals(ToastType.ERROR))
            layout.setBackgroundResource(R.drawable.de);

        // dpToPx returns a float and the cast truncates, so 9 dp at 420 dpi (23.625 px) becomes 23
        // px.
        int padding = (int) dpToPx(9, AppState.getContext());

        layout.setPadding(padding, padding, padding, padding);
        TextView tv = new TextView(AppState.getContext());
        tv.setGravity(Gravity.CENTER);
        if (args != null && args.length > 0) {
            tv.setText(AppState.getContext().getString(messageId, args));
        } else tv.setText(messageId);
        tv.setTextSize(16f);
        tv.setTextColor(Color.BLACK);
        if (AppState.getTypeface() != null)
            tv.setTypeface(AppState.getTypeface());
        layout.addView(tv);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM, 0, 70);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showErrorToast(int messageId) {
        showToast(messageId, null, ToastType.ERROR);
    }

    /**
     * Pixel size of a dimension resource found by name, type and package held in Strings.a
     * constants, or 0 when no such resource exists.
     */
    public static int getSystemDimensionPixelSize() {
        Context context = AppState.getContext();
        int result = 0;
        int resourceId =
                context.getResources().getIdentifier(
                        Strings.a(6031660618909860856L), Strings.a(6031660541600449528L), Strings.a(6031660515830645752L));
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Passes container and password straight to BackupCrypto.decryptFile and returns its result.
     */
    public static File getPrivateFile(File container, String password) {
        return BackupCrypto.decryptFile(container, password);
    }

    public static void showErrorToastWithArgs(int messageId, String[] args) {
        showToast(messageId, args, ToastType.ERROR);
    }


    /**
     * Returns null for bytes that do not decode; a null array throws NullPointerException at
     * bytes.length.
     */
    public static Bitmap decodeBitmapBytes(byte[] bytes) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Converts dp to pixels as dp × densityDpi / 160; for example, 9 dp at 420 dpi is 23.625 px.
     */
    public static float dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float minDensity = DisplayMetrics.DENSITY_DEFAULT;
        return dp * (density / minDensity);
    }

    public static void showSuccessToast(int messageId) {
        showToast(messageId, null, ToastType.SUCCESS);
    }

    /**
     * JPEG at quality 90; a null bitmap gives null rather than throwing.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return stream.toByteArray();
        } finally {
            closeStreamQuietly(stream);
        }
    }

    /**
     * Reads the file through the content resolver with a file: URI, so failures come back as
     * readUriBytes' RuntimeException.
     */
    public static byte[] readFileBytes(File file) {
        return readUriBytes(Uri.fromFile(file));
    }

    /**
     * Encrypts imageBytes with password through BackupCrypto.encryptBytes using
     * ArgonScheme.DEFAULT.
     */
    public static byte[] processBytes(byte[] imageBytes, String password) {
        return BackupCrypto.encryptBytes(imageBytes, password, ArgonScheme.DEFAULT);
    }

    /**
     * Passes parent and password to BackupCrypto.encryptFile with ArgonScheme.DEFAULT and returns
     * the file it gives back.
     */
    public static File getChildFile(File parent, String password) {
        return BackupCrypto.encryptFile(parent, password, ArgonScheme.DEFAULT);
    }

    /**
     * Hue in degrees from 0 to 360, with saturation and value from 0 to 1.
     */
    public static float[] colorToHsv(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    /**
     * Passes input and key straight to BackupCrypto.decryptBytes.
     */
    public static byte[] transformWithKey(byte[] input, String key) {
        return BackupCrypto.decryptBytes(input, key);
    }

    public static boolean is24HourFormat() {
        return DateFormat.is24HourFormat(AppState.getContext());
    }

    /**
     * Closes stream if present, swallowing any close failure; used in finally blocks so a close
     * error cannot hide the original exception.
     */
    public static void closeQuietly(InputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * True only when the secure setting named by a Strings.a constant holds 2; an absent setting
     * reads as 0.
     */
    public static boolean checkSecureSetting() {
        return Settings.Secure.getInt(AppState.getContext().getContentResolver(),
                Strings.a(6031663805775594488L), 0)
                == 2;
    }

    /**
     * No extras and the default request code 1600, so each call replaces the previous alarm
     * scheduled this way for the same receiver.
     */
    public static <T extends BroadcastReceiver> PendingIntent scheduleAlarm(long whenInMillis, Class<T> cls) {
        return scheduleBroadcastAlarm(whenInMillis, cls, null, null);
    }

    /**
     * Rounds size to a power of two, going up only when size is more than 1.5 times the lower
     * power. For example, 6 gives 4, 7 gives 8, 11 gives 8 and 13 gives 16. Zero, negative values
     * and anything above 1536 are returned unchanged, and BitmapFactory then rounds a
     * non-power-of-two sample down on its own.
     */
    public static int roundToSampleSize(int size) {
        if (size == 1) return 1;
        if (size >= 2 && size <= 3) return 2;
        if (size >= 4 && size <= 6) return 4;
        if (size >= 7 && size <= 12) return 8;
        if (size >= 13 && size <= 24) return 16;
        if (size >= 25 && size <= 48) return 32;
        if (size >= 49 && size <= 96) return 64;
        if (size >= 97 && size <= 192) return 128;
        if (size >= 193 && size <= 384) return 256;
        if (size >= 385 && size <= 768) return 512;
        if (size >= 769 && size <= 1536) return 1024;
        return size;
    }

    /**
     * String.matches requires the whole input to match the Strings.a pattern, not just a part of
     * it; null gives false.
     */
    public static boolean isValidFormat(String input) {
        return input != null && input.matches(Strings.a(6031659115671307256L));
    }

    /**
     * The text is loaded with the Strings.a MIME type through printHtml, so if that type is HTML,
     * any markup in the text is rendered rather than printed literally.
     */
    public static void printText(String text, Context context) {
        UiUtils.printHtml(text, Strings.a(6031658595980264440L), context);
    }

    /**
     * NO_WRAP expects one line without line breaks; malformed input throws
     * IllegalArgumentException.
     */
    public static byte[] base64Decode(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    /**
     * NO_WRAP produces a single line with no trailing newline, so the result can go into headers
     * or preferences unchanged.
     */
    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static void closeReaderQuietly(Reader reader) {
        if (reader == null) return;
        try {
            reader.close();
        } catch (Exception ignored) {
        }
    }

    public static void closeStreamQuietly(OutputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Dialog with an OK action only; it is not cancelable.
     */
    public static void showDialog(Integer titleId, int messageId, Action okListener, Context context) {
        showDialogFull(titleId, messageId, okListener, null, false, context);
    }

    public static void showDialogWithCancel(Integer titleId, int messageId, Action okListener, Action cancelListener, Context context) {
        showDialogFull(titleId, messageId, okListener, cancelListener, false, context);
    }

    public static String decodeWithKey(String input, String key) {
        return BackupCrypto.decryptToString(base64Decode(input), key);
    }

    /**
     * Building the ConfirmDialog is all this does, and no reference to it is kept; the cancelable
     * argument is not passed along.
     */
    public static void showDialogFull(Integer titleId, int messageId, Action okListener, Action cancelListener, boolean cancelable, Context context) {
        new ConfirmDialog(titleId, messageId, okListener, cancelListener, context);
    }

    /**
     * True for a non-empty string of ASCII digits only.
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) return false;
        // Compares char values directly, so "007" passes, while "-5", "1.0" and non-ASCII digits
        // fail; the length is not limited, so the digits may exceed the range of long.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') return false;
        }
        return true;
    }

    /**
     * Reverse of encodeHex. An odd length or a non-hex character throws.
     */
    public static byte[] decodeHex(String hex) {
        if (hex.length() % 2 != 0) throw new IllegalArgumentException(hex);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair is read in base 16, upper or lower case, and narrowed to a byte, so "0aFF"
            // becomes {10, -1}.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Lower-case hex, two characters per byte.
     */
    public static String encodeHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift removes sign extension, so byte -1 becomes "ff" and {10, -1}
            // becomes "0aff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * A new empty array on every call.
     */
    public static byte[] emptyBytes() {
        return new byte[0];
    }

    /**
     * MD5 of the name, size and modification time, so the scan does not read whole files.
     */
    public static String getFileHash(File file) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The digest input is name, length and modification time joined by '/'. Renaming or
            // touching a file changes its hash, while same-named files of equal size and time in
            // different folders share one.
            md5.update((file.getName() + '/' + file.length() + '/' + file.lastModified()).getBytes(StandardCharsets.UTF_8));
            return encodeHex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Ads and prompts are left out on low-RAM devices.
     */
    public static boolean isEligibleDevice() {
        // isLowRamDevice reflects the system's low-RAM flag, fixed for the device rather than
        // based on current free memory.
        ActivityManager am = (ActivityManager) AppState.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return !am.isLowRamDevice();
    }

    /**
     * A connected network that is metered (mobile data).
     */
    public static boolean isMetered() {
        ConnectivityManager cm = (ConnectivityManager) AppState.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is false, whatever isActiveNetworkMetered reports.
        return cm.getActiveNetworkInfo() != null && cm.isActiveNetworkMetered();
    }

    public static String getDeviceId() {
        // On API 26 and above ANDROID_ID differs per app signing key and user, so other apps see a
        // different value.
        return Settings.Secure.getString(AppState.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceInfo() {
        // Produces "<manufacturer> <model> <sdk>", with the numeric API level last, using English
        // number formatting.
        return String.format(Locale.ENGLISH, "%s %s %d", Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT);
    }

    /**
     * The automatic Drive backup runs only with the setting on and a network.
     */
    public static boolean shouldBackup() {
        // isNetworkConnected also counts a network that is still connecting.
        return AppState.getSettings().read && isNetworkConnected();
    }

    /**
     * Forgets the remembered-password keys: BackupCrypto's in-memory cache and the key sets
     * stored in the secure preferences.
     */
    public static void clearSessionData() {
        // The in-memory cache is cleared first, then every preference whose value is a Set is
        // removed in one commit. Any other string-set preference in the same file is removed too.
        BackupCrypto.keyCache.clear();
        SharedPreferences prefs = FileManagerHelper.getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    /**
     * Play purchases are not checked on installs from the other store.
     */
    public static boolean shouldCheckPurchases() {
        return !isInstalledByStoreOne();
    }

    public static boolean isSamsungStore() {
        // Checks whether the installer package name contains a fixed lowercase substring; the
        // match is case-sensitive and a null installer gives false.
        String packageName = AppState.getContext().getPackageManager().getInstallerPackageName(AppState.getContext().getPackageName());
        return packageName != null && packageName.contains("samsung");
    }

    /**
     * Hue from 0 to 360, with saturation and lightness from 0 to 1.
     */
    public static float[] toHsl(int color) {
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);
        return hsl;
    }

    /**
     * INFO matches neither background branch in showToast, so the message shows without a
     * background drawable.
     */
    public static void showMessage(int messageId) {
        showToast(messageId, null, ToastType.INFO);
    }

    /**
     * The image's colour averaged down to one pixel, for the placeholder shown while it loads; 0
     * (no placeholder) when the file does not decode.
     */
    public static int dominantColor(File file) {
        // Decoding at sample size 16 reads 1/16 of each dimension, so a 4000x3000 photo decodes at
        // 250x188. The filtered scale to 1x1 then blends those pixels into one colour. A pixel
        // value of 0 cannot be told apart from the no-decode result.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 16;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) return 0;
        int color = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0);
        bitmap.recycle();
        return color;
    }

    /**
     * Whether a service of this app with the given class is running now.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) AppState.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names; Integer.MAX_VALUE asks for every running service
        // the call can report.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * On-screen back buttons are wired everywhere except on TV devices, whose remote has its own.
     */
    public static boolean supportsBackButton() {
        // FEATURE_LEANBACK identifies TV devices, which are the only ones that return false here.
        return !AppState.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * Runs the action on the main thread, later in its queue; a failure shows the error toast.
     */
    public static void runOnMain(final Action action) {
        // The action goes through runWithErrorToast, so its exceptions become toasts on the main
        // thread. This call returns at once, even when made from the main thread.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                runWithErrorToast(action);
            }
        });
    }

    /**
     * Makes the colour theme with the given stored value the default one.
     */
    public static void applyDefaultType(String code) {
        // findByValue returns null when no AppTheme has the given value, and that null is passed
        // to AppState.setDefaultType.
        AppState.setDefaultType(findByValue(app.config.AppTheme.values(), code));
    }
}
