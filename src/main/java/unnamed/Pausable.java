/*
 * Single callback telling an implementer to pause or resume; Rig implements it as a no-op.
 */
package unnamed;

public interface Pausable {
    void setPaused(boolean paused);
}
