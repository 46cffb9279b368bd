// Stand-in for the Flutter host's activity: it keeps a method-channel handler per channel name,
// and dispatch delivers a call the way the engine does when the Dart side invokes a method.
package base;

import android.app.Activity;

import calls.MethodInvocation;

import handlers.MethodHandler;

import java.util.HashMap;
import java.util.Map;

import results.MethodResult;

public class BaseActivity extends Activity {
    private final Map<String, MethodHandler> handlers = new HashMap<>();

    public void setMethodCallHandler(String channel, MethodHandler handler) {
        handlers.put(channel, handler);
    }

    public void dispatch(String channel, MethodInvocation call, MethodResult result) {
        MethodHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(call, result);
    }
}
