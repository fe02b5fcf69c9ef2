/*
 * Reads the picture embedded in an audio file on a background thread and decodes it into a Bitmap
 * kept on the FileEntry. ArtworkUpdater is then posted to the activity's title view, which runs it
 * on the UI thread to set the image. Exceptions are logged: as a warning when the message contains
 * a decoded text, otherwise as an error.
 */
package co.caldeto.filemanager.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import app.storage.FileEntry;

import app.text.Strings;

import java.io.File;

class ArtworkLoader implements Runnable {
    final AudioViewerActivity activity;
    final FileEntry entry;

    @Override
    public void run() {
        try {
            MediaMetadataRetriever retriever;
            File file = new File(entry.path + File.separator + entry.name);
            Bitmap artwork = null;
            retriever = new MediaMetadataRetriever();

            // An empty file is skipped: the retriever is released and nothing is posted.
            if (file.length() == 0) {
                retriever.release();
                return;
            }
            byte[] artworkEncoded;
            try {
                retriever.setDataSource(file.getAbsolutePath());
                artworkEncoded = retriever.getEmbeddedPicture();
            } finally {
                retriever.release();
            }
            if (artworkEncoded != null) {
                artwork = BitmapFactory.decodeByteArray(artworkEncoded, 0, artworkEncoded.length);
            }

            if (artwork != null) {
                entry.artwork = artwork;
            }
            // This is posted even when nothing was decoded, so the view shows whatever
            // entry.artwork already held.
            activity.titleText.post(new ArtworkUpdater(this));
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(Strings.decode(6031712974561199096L))) {
                BaseActivity.logger.warn(Strings.decode(6031712927316558840L), e);
            } else {
                BaseActivity.logger.error(Strings.decode(6031712923021591544L), e);
            }
        }
    }

    ArtworkLoader(AudioViewerActivity activity, FileEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }
}
