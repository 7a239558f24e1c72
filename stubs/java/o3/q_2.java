// Stand-in for the image loader's NetworkRequestHandler (library code the app's dead fragments reference)
package o3;

public abstract class q_2 extends RequestHandler {
}
