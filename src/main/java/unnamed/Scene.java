/*
 * Contract for a drawable scene that is started, updated each tick with a long distance, and
 * stopped.
 */
package unnamed;

public interface Scene extends Drawable {

	public void start();

	public boolean isStarted();

	public void stop();

	public void update(long distance);

}
