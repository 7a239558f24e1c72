// Stand-in for the image loader's defaults (Picasso builder defaults).
package imageloader;

import transform.IdentityTransformer;

public final class Defaults {

	public static final IdentityTransformer identityTransformer = new IdentityTransformer();
}
