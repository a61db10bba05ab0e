/*
 * Builds a File for an album folder with the given name inside the shared public DCIM directory on
 * external storage.
 */
package com.evdarex.quizapp.ui;

import android.os.Environment;

import java.io.File;

public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {
    @Override
    public File getAlbumStorageDir(String albumName) {
            return new File (Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM
                    ), albumName);
    }
}
