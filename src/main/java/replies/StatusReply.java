package replies;

import results.MethodResult;

/**
 * Answers result once on the UI thread. mode 1: the save is done; 2: the save failed; 3: preparing
 * the master failed; 4: out of memory.
 */
public final class StatusReply implements Runnable {
    public final int mode;
    public final MethodResult result;

    public StatusReply(MethodResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                result.success(true);
                return;
            case 2:
                result.error("save_failed", null, null);
                return;
            case 3:
                result.error("prepare_failed", null, null);
                return;
            default:
                result.error("oom", null, null);
                return;
        }
    }
}
