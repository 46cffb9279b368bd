package replies;

import java.io.File;

import results.MethodResult;

/**
 * Answers result once on the UI thread with value; mode 2 answers the path of the prepared file.
 */
public final class ValueReply implements Runnable {
    public final int mode;
    public final MethodResult result;
    public final Object value;

    public ValueReply(MethodResult result, Object value, int mode) {
        this.mode = mode;
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 2:
                result.success(((File) value).getPath());
                return;
            default:
                result.success(value);
                return;
        }
    }
}
