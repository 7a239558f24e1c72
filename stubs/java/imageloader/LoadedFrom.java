// Stand-in for the image loader's Picasso.LoadedFrom.
package imageloader;

public enum LoadedFrom {
	MEMORY,
	NETWORK
}
