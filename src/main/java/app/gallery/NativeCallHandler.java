/*
 * Serves calls arriving on a method channel in one of two roles fixed by mode. Mode 0 answers only
 * "play": it maps a style name to a haptic constant for the current SDK and fires it on the
 * window's decor view. Every other mode handles image saving, backup exclusion and master
 * preparation. Argument errors are answered here at once, while the slow work goes to the
 * activity's executor, whose tasks answer the result later.
 */
package app.gallery;

import android.os.Build;
import android.view.HapticFeedbackConstants;
import android.view.View;

import calls.MethodInvocation;

import com.norsatia.norsatia.MainActivity;

import handlers.MethodHandler;

import results.MethodResult;

/**
 * mode 0：触感反馈通道（play）；其他：图片保存、备份排除与母版准备通道。
 */
public final class NativeCallHandler implements MethodHandler {
    public final int mode;
    public final MainActivity activity;

    public NativeCallHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodInvocation call, MethodResult result) {
        switch (mode) {
            case 0: {
                if (!"play".equals(call.method)) {
                    result.notImplemented();
                    return;
                }
                Object raw = call.arguments;
                // A non-String argument becomes null, which skips the style switch and simply
                // succeeds.
                String style = raw instanceof String ? (String) raw : null;
                View decor = activity.getWindow().getDecorView();
                // Without window focus no feedback is played, but the call still reports success.
                if (!decor.hasWindowFocus()) {
                    result.success(true);
                    return;
                }
                Integer feedback = null;
                if (style != null) {
                    // Each style picks its constant by SDK level. Unknown styles leave feedback null and
                    // play nothing.
                    switch (style) {
                        case "light":
                            feedback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                    ? HapticFeedbackConstants.CONTEXT_CLICK : HapticFeedbackConstants.VIRTUAL_KEY;
                            break;
                        case "selection":
                            feedback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                                    ? HapticFeedbackConstants.SEGMENT_TICK : HapticFeedbackConstants.CLOCK_TICK;
                            break;
                        case "confirm":
                        case "arrival":
                        case "success":
                            // Here the comparison runs the other way round: R and above get
                            // CONFIRM, and older releases fall back to VIRTUAL_KEY.
                            feedback = Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                                    ? HapticFeedbackConstants.VIRTUAL_KEY : HapticFeedbackConstants.CONFIRM;
                            break;
                        case "warning":
                            feedback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                    ? HapticFeedbackConstants.REJECT : HapticFeedbackConstants.LONG_PRESS;
                            break;
                    }
                }
                if (feedback != null) {
                    decor.performHapticFeedback(feedback);
                }
                result.success(true);
                return;
            }
            default: {
                // This is read before the method is known, and excludeBackup ignores it.
                String path = (String) call.argument("path");
                String method = call.method;
                // Checked first because switching on a null String throws NullPointerException.
                if (method == null) {
                    result.notImplemented();
                    return;
                }
                switch (method) {
                    case "save": {
                        if (path == null) {
                            result.error("invalid", null, null);
                            break;
                        }
                        // ImageSaveTask relies on RELATIVE_PATH and IS_PENDING, which need Android
                        // 10 (Q), so older releases are refused before any work is queued.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            result.error("unsupported_version", null, null);
                            break;
                        }
                        String mime = (String) call.argument("mime");
                        if (mime == null) mime = "image/jpeg";
                        // Known MIME types pick their own extension. Anything else is saved with a
                        // jpg extension but keeps the given MIME, e.g. "image/bmp" gives ext "jpg"
                        // with mime "image/bmp".
                        String ext = switch (mime) {
                            case "image/avif" -> "avif";
                            case "image/heic" -> "heic";
                            case "image/tiff" -> "tiff";
                            case "image/webp" -> "webp";
                            case "image/x-adobe-dng" -> "dng";
                            case "image/gif" -> "gif";
                            case "image/png" -> "png";
                            default -> "jpg";
                        };
                        // The result is not answered here; ImageSaveTask replies from the executor
                        // through runOnUiThread.
                        activity.executor.execute(new ImageSaveTask(activity, ext, mime, path, result));
                        break;
                    }
                    case "excludeBackup":
                        result.success(true);
                        break;
                    case "prepareMaster":
                        if (path == null) {
                            // A missing path is reported here as "format", unlike "invalid" for
                            // save.
                            result.error("format", null, null);
                            break;
                        }
                        // DispatchTask mode 0 compresses the file into the cache and answers the
                        // result itself.
                        activity.executor.execute(new DispatchTask(activity, path, result, 0));
                        break;
                    default:
                        result.notImplemented();
                        break;
                }
                return;
            }
        }
    }
}
