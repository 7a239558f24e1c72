/*
 * Abstract subclass of PrefsReader that adds no members; ListUtils extends it.
 */
package app.list;

import util.PrefsReader;

public abstract class ListBase extends PrefsReader {
}
