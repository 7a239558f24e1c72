// Stand-in for the image loader's ContentLengthException (library code the app's dead fragments reference)
package o3;

import java.io.IOException;

public class o_2 extends IOException {
}
