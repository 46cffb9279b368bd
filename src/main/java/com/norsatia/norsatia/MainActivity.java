/*
 * Turns an image file into a smaller copy in the app cache, and registers two native call channels
 * when the activity is created. compressImageToCache walks a ladder of maximum side lengths. At
 * each step it decodes the source scaled to that side, picks PNG for bitmaps with alpha and JPEG
 * otherwise, and encodes at one or more qualities into a fresh cache file. It returns the first
 * file within the size limit. Before Android P the decode is sampled and EXIF-rotated by hand;
 * from P on, ImageDecoder and ScaledDecodeListener do the decoding.
 */
package com.norsatia.norsatia;

import app.gallery.NativeCallHandler;
import app.gallery.ScaledDecodeListener;
import base.BaseActivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public final class MainActivity extends BaseActivity {

  public static final int DEFAULT_INDEX = 0;

  /**
   * A single-thread executor runs submitted tasks one at a time, in the order they are submitted.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both channels use the same handler class and differ only in the integer passed alongside the
    // activity.
    setMethodCallHandler("norsatia/haptics", new NativeCallHandler(this, 0));
    setMethodCallHandler("norsatia/gallery", new NativeCallHandler(this, 1));
  }

  public File compressImageToCache(File src) throws IOException {
    // The source must be an existing regular file of 1 to 0x08000000 (134,217,728) bytes; the +1
    // turns the strict comparison into an inclusive bound.
    if (!(src.isFile() && 1L <= src.length() && src.length() < 0x08000000L + 1L)) {
      throw new IllegalArgumentException("Failed requirement.");
    }
    // Try progressively smaller maximum sides until an encoding fits the size limit.
    final int[] sideLadder = {4096, 3200, 2560, 2048, 1600};
    for (int maxSide : sideLadder) {
      Bitmap bitmap;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        ImageDecoder.Source source = ImageDecoder.createSource(src);
        bitmap = ImageDecoder.decodeBitmap(source, new ScaledDecodeListener(this, maxSide));
      } else {
        BitmapFactory.Options probe = new BitmapFactory.Options();
        // This first pass reads only the image dimensions and allocates no pixels.
        probe.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), probe);

        int w = probe.outWidth;
        int h = probe.outHeight;
        // The check rejects a side outside 1 to 20,000 or an area above 150 million pixels before
        // any full decode; the long casts keep 20,000 × 20,000 from overflowing int.
        if (!(0 < w && w <= 20_000) || !(0 < h && h <= 20_000)
            || (long) w * (long) h > 150_000_000L) {
          throw new IllegalArgumentException("Failed requirement.");
        }

        int inSample = 1;
        // The sample size doubles until the longest side fits, using integer division; for a
        // 6000×4000 image and maxSide 4096, 6000/1 exceeds 4096, then 6000/2 = 3000 fits, so
        // inSample is 2.
        while (Math.max(probe.outWidth, probe.outHeight) / inSample > maxSide) {
          inSample *= 2;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = inSample;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decoded = BitmapFactory.decodeFile(src.getPath(), opts);
        if (decoded == null) {
          throw new IllegalArgumentException("decode");
        }
        int orientation;
        try {
          ExifInterface exif = new ExifInterface(src.getPath());
          orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
          orientation = ExifInterface.ORIENTATION_NORMAL;
        }

        // The EXIF orientation is mapped to a matrix; the transpose and transverse cases rotate
        // first and then mirror horizontally.
        try {
          Matrix matrix = new Matrix();
          switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
              matrix.setRotate(90f);
              break;
            case ExifInterface.ORIENTATION_ROTATE_180:
              matrix.setRotate(180f);
              break;
            case ExifInterface.ORIENTATION_ROTATE_270:
              matrix.setRotate(-90f);
              break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
              matrix.setScale(-1f, 1f);
              break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
              matrix.setScale(1f, -1f);
              break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
              matrix.setRotate(90f);
              matrix.postScale(-1f, 1f);
              break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
              matrix.setRotate(-90f);
              matrix.postScale(-1f, 1f);
              break;
            default:
              break;
          }
          bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
          // createBitmap can return its source unchanged, so the decoded bitmap is recycled only
          // when a new one was made.
          if (bitmap != decoded) {
            decoded.recycle();
          }
        } catch (Exception e) {
          decoded.recycle();
          throw e;
        }
      }

      try {
        boolean hasAlpha;
        String preferredExtension;
        Bitmap.CompressFormat mimeFormat;
        if (bitmap.hasAlpha()) {
          mimeFormat = Bitmap.CompressFormat.PNG;
          preferredExtension = "png";
          hasAlpha = true;
        } else {
          mimeFormat = Bitmap.CompressFormat.JPEG;
          preferredExtension = "jpg";
          hasAlpha = false;
        }

        // PNG gets a single attempt, while JPEG retries at lower qualities to shrink the output.
        int[] qualities = hasAlpha ? new int[]{100} : new int[]{94, 88, 80};
        for (int quality : qualities) {
          // A random UUID name gives each attempt its own file.
          File outFile = new File(getCacheDir(),
              "norsatia-master-" + UUID.randomUUID() + "." + preferredExtension);
          try {
            boolean ok;
            try (FileOutputStream sink = new FileOutputStream(outFile)) {
              ok = bitmap.compress(mimeFormat, quality, sink);
            }
            // An encode is accepted only if it succeeded and produced between 1 and 12,582,912
            // bytes, since 0x00C00001 is an exclusive bound.
            if (ok && 1L <= outFile.length() && outFile.length() < 0x00C00001L) {
              return outFile;
            }
          } catch (Throwable t) {
            outFile.delete();
            throw t;
          }
          outFile.delete();
        }
      } finally {
        // Each ladder step recycles its bitmap, so the next, smaller side decodes src again from
        // disk.
        bitmap.recycle();
      }
    }
    // This point is reached when no side and quality combination produced a file within the size
    // limit.
    throw new IllegalArgumentException("format");
  }

}
