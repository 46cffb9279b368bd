// Stand-in for the Flutter host's method call: a method name and its arguments.
package calls;

import java.util.Map;

public final class MethodInvocation {
    public final String method;
    public final Object arguments;

    public MethodInvocation(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Reads key from a Map argument; null when there are no arguments.
     */
    public Object argument(String key) {
        return arguments == null ? null : ((Map<?, ?>) arguments).get(key);
    }
}
