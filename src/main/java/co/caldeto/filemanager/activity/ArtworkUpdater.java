/*
 * Shows the entry's artwork bitmap in the artwork view as a RecyclingBitmapDrawable; ArtworkLoader
 * posts it to the UI thread.
 */
package co.caldeto.filemanager.activity;

import app.backup.crypto.RecyclingBitmapDrawable;

class ArtworkUpdater implements Runnable {
    final ArtworkLoader loader;

    @Override
    public void run() {
        loader.activity.artworkView.setImageDrawable(new RecyclingBitmapDrawable(loader.entry.artwork, loader.activity));
    }

    ArtworkUpdater(ArtworkLoader loader) {
        this.loader = loader;
    }
}
