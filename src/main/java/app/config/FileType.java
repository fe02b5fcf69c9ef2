package app.config;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

import app.ads.AppState;
import co.caldeto.filemanager.R;

/**
 * A category of the main screen (also the type a viewer is opened for). A file belongs to a media
 * category when its mime type starts with typePrefix, equals one of types, or starts with one of
 * typePrefixes; a category with none of them matches by place instead.
 */
public enum FileType implements ValueHolder<String> {
    INTERNAL_STORAGE(R.string.type_internal_storage, R.drawable.type_internal_storage,
            null, null, null),
    EXTERNAL_STORAGE(R.string.type_external_storage, R.drawable.type_external_storage,
            null, null, null),
    DOWNLOADS(R.string.type_downloads, R.drawable.type_downloads, null, null, null),
    IMAGES(R.string.type_images, R.drawable.type_images, "image/", null, null),
    VIDEOS(R.string.type_videos, R.drawable.type_videos, "video/", null, null),
    AUDIO(R.string.type_audio, R.drawable.type_audio, "audio/", null, null),
    DOCUMENTS(R.string.type_documents, R.drawable.type_documents, "text/", null,
            Arrays.asList("text/", "application/pdf", "application/msword", "application/rtf",
                    "application/vnd.ms-", "application/vnd.openxmlformats-officedocument",
                    "application/vnd.oasis.opendocument")),
    ARCHIVES(R.string.type_archives, R.drawable.type_archives, null,
            Arrays.asList("application/zip", "application/x-rar-compressed", "application/rar",
                    "application/x-7z-compressed", "application/x-tar", "application/gzip",
                    "application/x-gzip", "application/x-bzip2"), null),
    OTHER(R.string.type_other, R.drawable.type_other, null, null, null),
    RECENT(R.string.type_recent, R.drawable.type_recent, null, null, null),
    FAVORITES(R.string.type_favorites, R.drawable.type_favorites, null, null, null),
    TASKS(R.string.type_tasks, R.drawable.type_tasks, null, null, null),
    HIDDEN(R.string.type_hidden, R.drawable.type_hidden, null, null, null),
    TRASH(R.string.type_trash, R.drawable.type_trash, null, null, null),
    FOLDERS(R.string.type_folders, R.drawable.type_folders, null, null, null),
    ALL(R.string.type_all, R.drawable.type_all, null, null, null);

    public final String typePrefix;
    public final List<String> types;
    public final List<String> typePrefixes;
    private final int title;
    private final int iconRes;

    FileType(int title, int iconRes, String typePrefix, List<String> types,
            List<String> typePrefixes) {
        this.title = title;
        this.iconRes = iconRes;
        this.typePrefix = typePrefix;
        this.types = types;
        this.typePrefixes = typePrefixes;
    }

    public String getTypePrefix() {
        return typePrefix;
    }

    public List<String> getTypes() {
        return types;
    }

    public int getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return ContextCompat.getDrawable(AppState.getContext(), iconRes);
    }

    @Override
    public String value() {
        return name();
    }
}
