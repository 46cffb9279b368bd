// Stand-in for the external parser: it holds its metadata patterns (regular expression to metadata
// name), and c reads a tool's output into metadata with them.
package org.apache.tika.parser.external;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tika.metadata.Metadata;

public class ExternalParser {
    public final Map<Pattern, String> metadataPatterns;

    public ExternalParser(Map<Pattern, String> metadataPatterns) {
        this.metadataPatterns = metadataPatterns;
    }

    /**
     * Reads stream line by line; for each pattern found in a line, adds its first group (or the
     * whole match when it has none) under the pattern's name. The stream is closed.
     */
    public static void c(ExternalParser parser, InputStream stream, Metadata metadata) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (Map.Entry<Pattern, String> entry : parser.metadataPatterns.entrySet()) {
                    Matcher m = entry.getKey().matcher(line);
                    if (m.find()) {
                        metadata.add(entry.getValue(), m.group(m.groupCount() > 0 ? 1 : 0));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
