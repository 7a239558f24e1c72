// Stand-in for the image loader's identity request transformer (requests pass unchanged).
package transform;

public final class IdentityTransformer {
}
