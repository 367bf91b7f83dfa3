/*
 * Mutable pair of integer x and y coordinates with no behaviour.
 */
package unnamed;

public final class Point {
	
	public int x;
	public int y;

}
