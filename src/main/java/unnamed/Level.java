/*
 * Holds a single public byte level value and has no behaviour.
 */
package unnamed;

public class Level
{
  public byte level;
}
