/*
 * Holds a non-null encoding name and gives it value semantics, so equality, hash and text form all
 * come from the name alone.
 */
package R;

import text.StringBuilders;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        // Null is rejected up front, so equals and hashCode can read name without any checks.
        if (name != null) {
            this.name = name;
            return;
        }
        throw new NullPointerException("name is null");
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Encoding)) {
            return false;
        }
        return ((Encoding) o).name.equals(this.name);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return StringBuilders.appendAndBuild(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}
