// Stand-in for the Flutter host's reply to a method call; each call is answered once.
package results;

public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
