/*
 * Holds an int value and an enabled flag, starting 0 and false.
 */
package unnamed;

public final class FontOptions
{
    public int value = 0;
    public boolean enabled = false;
}
