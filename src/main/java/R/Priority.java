/*
 * Single-constant enum; records print DEFAULT as their priority when none is set.
 */
package R;

public enum Priority {
    DEFAULT
}
