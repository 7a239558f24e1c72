// Stand-in for the image loader's Stats counters (library code the app's dead fragments reference)
package o3;

public final class d0_2 {
    public long c, d, e, f, g, h, i, j;
    public int k, l, m;
}
