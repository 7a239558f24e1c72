// Stand-in for the image loader's Action (library code the app's dead fragments reference)
package o3;

public abstract class j_2 {
    public String i;
    public u_2 a;
    public Request b;
    public Object j;
    public boolean k;

    public abstract Object a();
}
