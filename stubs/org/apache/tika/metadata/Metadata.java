// Stand-in for the external parser's metadata: values kept by name, in the order they were added.
package org.apache.tika.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Metadata {
    private final Map<String, List<String>> values = new HashMap<>();

    public void add(String name, String value) {
        values.computeIfAbsent(name, n -> new ArrayList<>()).add(value);
    }

    /**
     * The first value under name, or null.
     */
    public String get(String name) {
        List<String> list = values.get(name);
        return list == null ? null : list.get(0);
    }
}
