// Stand-in for the transport runtime's backend type.
package backend;

public interface Backend {
}
