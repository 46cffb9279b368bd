// Stand-in for the transport runtime's lock guard.
package sync;

public interface Guard {
}
