package unnamed;

public interface KeyState {

	public abstract void clearKey(int key);

	public abstract boolean isPressed(int key);

	public abstract boolean isHeld(int key);

	public abstract boolean isRepeated(int key);

	public abstract boolean isReleased(int key);

	public abstract boolean isClicked(int key);

	public boolean isInRange(int keyStart, int keyEnd, int key);

}
