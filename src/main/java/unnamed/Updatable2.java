package unnamed;

public interface Updatable2 extends Drawable {

	public void start();

	public boolean isFinished();

	public void stop();

	public void update(long distance);

}
