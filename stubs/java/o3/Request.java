// Stand-in for the image loader's Request (its log id) (library code the app's dead fragments reference)
package o3;

public abstract class Request {
    public abstract String b();
}
