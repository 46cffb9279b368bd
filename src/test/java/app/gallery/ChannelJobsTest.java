/*
 * Drives MainActivity's method-channel handlers under Robolectric with native graphics, so bitmaps
 * are really encoded and decoded. The shadow content resolver records the MediaStore inserts,
 * updates and deletes. Each test gets an activity built in start, sends calls through dispatch by
 * way of the call helper, and reads what the Answer recorded. The haptics channel is checked for
 * its play styles and for window focus. The gallery channel is checked for save, excludeBackup and
 * prepareMaster, including their error codes.
 */
package app.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import calls.MethodInvocation;

import com.norsatia.norsatia.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import results.MethodResult;

/** The channel jobs, called through the Flutter stand-in on the channels MainActivity registers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelJobsTest {
    /**
     * Kept so that tests can change window focus; a fresh one is built before each test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Records the one answer a call gets, as "success:value", "error:code" or "notImplemented". */
    static final class Answer implements MethodResult {
        /**
         * Only the latest answer is kept, so a second reply on the same Answer overwrites text.
         */
        String text;
        /**
         * Set only by success, so it stays null after an error or notImplemented; the
         * prepareMaster checks cast it to the returned path.
         */
        Object value;

        @Override
        public void success(Object result) {
            text = "success:" + result;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            // Message and details are dropped; only the code reaches text, which is what the tests
            // compare.
            text = "error:" + code;
        }

        @Override
        public void notImplemented() {
            text = "notImplemented";
        }
    }

    @Before
    public void start() {
        // setup runs the activity lifecycle up to visible, so the channel handlers registered
        // along the way are in place before any call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private Answer call(String channel, String method, Object arguments) throws Exception {
        Answer answer = new Answer();
        activity.dispatch(channel, new MethodInvocation(method, arguments), answer);
        // A job handed to activity.executor may reply through the main thread. Waiting on an empty
        // task there, and then idling the main looper, lets that reply land before answer is
        // returned.
        activity.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /**
     * Builds a map from alternating keys and values. For example, args("path", p, "mime",
     * "image/png") gives {path=p, mime=image/png}. No pairs gives an empty map, and an odd count
     * throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> args(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void startRegistersHapticsAndGalleryHandlers() throws Exception {
        // Each channel answers only its own methods: play works on haptics, but the gallery
        // channel has no play and haptics has no excludeBackup.
        assertEquals("success:true", call("norsatia/haptics", "play", "light").text);
        assertEquals("notImplemented", call("norsatia/gallery", "play", null).text);
        assertEquals("notImplemented", call("norsatia/haptics", "excludeBackup", null).text);
    }

    @Test
    public void playPerformsTheStyleFeedbackOnlyWithFocus() throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Without window focus, play still answers true but performs no feedback, so the shadow
        // still reports -1.
        controller.windowFocusChanged(false);
        assertEquals("success:true", call("norsatia/haptics", "play", "light").text);
        assertEquals(-1, shadowOf(decor).lastHapticFeedbackPerformed());

        controller.windowFocusChanged(true);
        assertEquals("success:true", call("norsatia/haptics", "play", "light").text);
        // The test expects code 6 for the light style and 17 for warning; an unknown method such
        // as stop is not implemented.
        assertEquals(6, shadowOf(decor).lastHapticFeedbackPerformed());
        assertEquals("success:true", call("norsatia/haptics", "play", "warning").text);
        assertEquals(17, shadowOf(decor).lastHapticFeedbackPerformed());
        assertEquals("notImplemented", call("norsatia/haptics", "stop", null).text);
    }

    @Test
    public void saveCopiesTheFileIntoAPublishedMediaStoreRow() throws Exception {
        // Arbitrary bytes after a PNG signature; save is checked to copy them unchanged, not to
        // decode them.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File file = new File(activity.getCacheDir(), "shot.png");
        Files.write(file.toPath(), bytes);
        ContentResolver resolver = activity.getContentResolver();
        ShadowContentResolver shadow = shadowOf(resolver);

        assertEquals("success:true", call("norsatia/gallery", "save", args("path", file.getPath(), "mime", "image/png")).text);
        ContentValues row = shadow.getInsertStatements().get(0).getContentValues();
        // The first insert is the new row. Its name is a fixed prefix, then a UUID-shaped run of
        // 36 hex digits and dashes, then .png.
        assertTrue(row.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("LUMIO-[0-9a-f-]{36}\\.png"));
        assertEquals("Pictures/LUMIO", row.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("image/png", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // After the bytes are written, exactly one update sets IS_PENDING to 0. Reading the
        // updated Uri back must give the original bytes.
        ShadowContentResolver.UpdateStatement done = shadow.getUpdateStatements().get(0);
        assertEquals(0, (int) done.getContentValues().getAsInteger(MediaStore.Images.Media.IS_PENDING));
        try (InputStream in = resolver.openInputStream(done.getUri())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // A call without a path argument answers error:invalid.
        assertEquals("error:invalid", call("norsatia/gallery", "save", args("mime", "image/png")).text);
        // A path to a file that does not exist fails. The row inserted for it is deleted rather
        // than published, so the update count stays at the single update from the first save.
        Answer missing = call("norsatia/gallery", "save", args("path", file.getPath() + ".gone"));
        assertTrue(missing.text.startsWith("error:"));
        Uri second = shadow.getDeleteStatements().get(0).getUri();
        assertTrue(second.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertEquals(1, shadow.getUpdateStatements().size());
    }

    @Test
    public void excludeBackupSucceedsAndUnknownGalleryMethodsAreNotImplemented() throws Exception {
        assertEquals("success:true", call("norsatia/gallery", "excludeBackup", null).text);
        assertEquals("notImplemented", call("norsatia/gallery", "rename", args("path", "x")).text);
    }

    /**
     * Writes a solid-colour bitmap of the given size into the files dir. Quality 90 matters only
     * for JPEG, because PNG is lossless and ignores it.
     */
    private File image(String name, int width, int height, int color, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    @Test
    public void prepareMasterWritesAScaledCopyIntoTheCache() throws Exception {
        // At 6000×400, the long side of this JPEG is wider than the master allows.
        File wide = image("wide.jpg", 6000, 400, Color.BLUE, Bitmap.CompressFormat.JPEG);
        Answer answer = call("norsatia/gallery", "prepareMaster", args("path", wide.getPath()));
        File master = new File((String) answer.value);
        // The master lands in the cache dir, named with a fixed prefix, a UUID-shaped part and
        // .jpg for this JPEG source.
        assertEquals(activity.getCacheDir(), master.getParentFile());
        assertTrue(master.getName().matches("norsatia-master-[0-9a-f-]{36}\\.jpg"));
        // Decoding only the bounds reads the master's size without allocating its pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(master.getPath(), bounds);
        // The long side is cut to 4096 and the short side is scaled with it: 400 × 4096 / 6000 ≈
        // 273.07, which reads back as 273.
        assertEquals(4096, bounds.outWidth);
        assertEquals(273, bounds.outHeight);

        // A fully transparent 40×30 PNG comes back as a .png master.
        File clear = image("clear.png", 40, 30, Color.TRANSPARENT, Bitmap.CompressFormat.PNG);
        String png = (String) call("norsatia/gallery", "prepareMaster", args("path", clear.getPath())).value;
        assertTrue(png.endsWith(".png"));

        // With no path, prepareMaster answers error:format. An empty file, which cannot be
        // decoded, also ends in an error.
        assertEquals("error:format", call("norsatia/gallery", "prepareMaster", args()).text);
        File empty = new File(activity.getFilesDir(), "empty.jpg");
        assertTrue(empty.createNewFile());
        assertTrue(call("norsatia/gallery", "prepareMaster", args("path", empty.getPath())).text.startsWith("error:"));
    }
}
