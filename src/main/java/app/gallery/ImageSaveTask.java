/*
 * Copies a local file into the shared image collection through MediaStore and answers the result
 * on the UI thread. The entry is inserted as pending under a random display name, filled from the
 * file, then marked complete. Any exception deletes the partly written entry and replies with a
 * failure code instead.
 */
package app.gallery;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.norsatia.norsatia.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.UUID;

import replies.StatusReply;

import results.MethodResult;

import streams.Streams;

/**
 * 把本地文件写入 MediaStore 图片库；失败时删除未完成的条目。
 */
public final class ImageSaveTask implements Runnable {
    public final MainActivity activity;
    public final String ext;
    public final String mime;
    public final String path;
    public final MethodResult result;

    public ImageSaveTask(MainActivity activity, String ext, String mime, String path, MethodResult result) {
        this.activity = activity;
        this.ext = ext;
        this.mime = mime;
        this.path = path;
        this.result = result;
    }

    @Override
    public final void run() {
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "LUMIO-" + UUID.randomUUID() + "." + ext);
            values.put(MediaStore.Images.Media.MIME_TYPE, mime);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/LUMIO");
            // A pending entry stays hidden from other apps until the flag is cleared below, so the
            // image is not exposed while it is still being copied.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) throw new IllegalStateException();

            try (OutputStream os = activity.getContentResolver().openOutputStream(uri)) {
                if (os == null) throw new IllegalStateException();
                try (FileInputStream fis = new FileInputStream(new File(path))) {
                    Streams.copy(fis, os);
                }
            }

            // This runs only after both streams are closed, so the data is flushed before the
            // entry is published.
            ContentValues done = new ContentValues();
            done.put(MediaStore.Images.Media.IS_PENDING, 0);
            activity.getContentResolver().update(uri, done, null, null);

            activity.runOnUiThread(new StatusReply(result, 1));
        } catch (Exception e) {
            // uri is still null when insert itself failed, which leaves nothing to remove.
            if (uri != null) {
                activity.getContentResolver().delete(uri, null, null);
            }
            activity.runOnUiThread(new StatusReply(result, 2));
        }
    }
}
