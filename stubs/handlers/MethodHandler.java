// Stand-in for the Flutter host's method-channel handler.
package handlers;

import calls.MethodInvocation;

import results.MethodResult;

public interface MethodHandler {
    void onMethodCall(MethodInvocation call, MethodResult result);
}
