package com.leo.tokyo.wallpaper.util;

import android.content.Context;

import com.leo.tokyo.wallpaper.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The offline photos: image files in a folder of the app's own storage, which CopyDataTask fills
 * from the assets. loadOfflineList reads the folder; getOfflinePhotos returns what it read.
 */
public class FileUtil {
    private static FileUtil instance = null;
    private final Context mContext;
    private final File mFolder;
    private ArrayList<Photo> mOfflinePhotos = new ArrayList<>();

    private FileUtil(Context context) {
        mContext = context.getApplicationContext();
        mFolder = new File(mContext.getFilesDir(), "offline");
    }

    public static synchronized FileUtil getInstance(Context context) {
        // One per application, so the folder is always the running application's own.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new FileUtil(context);
        }
        return instance;
    }

    public File getOfflineFolder() {
        return mFolder;
    }

    public void loadOfflineList() {
        ArrayList<Photo> photos = new ArrayList<>();
        File[] files = mFolder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                photos.add(new Photo().setPath(file.getAbsolutePath())
                        .setThumbnail(file.getAbsolutePath()).setName(file.getName()));
            }
        }
        mOfflinePhotos = photos;
    }

    public ArrayList<Photo> getOfflinePhotos() {
        return mOfflinePhotos;
    }
}
