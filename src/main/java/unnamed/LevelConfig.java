/*
 * Three final int values, two delays and a block count, set once in the constructor and never
 * changed.
 */
package unnamed;

public class LevelConfig
{
    public final int fallDelay;
    public final int settleDelay;
    public final int blockCount;
    
    public LevelConfig(int fallDelay, int settleDelay, int blockCount) {
        this.fallDelay = fallDelay;
        this.settleDelay = settleDelay;
        this.blockCount = blockCount;
    }
}
