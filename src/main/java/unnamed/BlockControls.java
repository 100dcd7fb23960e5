/*
 * Commands acting on the falling block at a given time; the tests read a false result as a refused
 * move.
 */
package unnamed;

public interface BlockControls {

	public abstract void clearChanges(int time);

	public abstract boolean moveRight(int time);

	public abstract boolean moveLeft(int time);

	public abstract boolean moveDown(int time);

	public abstract boolean rotate(int time);

	public abstract boolean fire(int time);

	public boolean tap(int col, int row, int time);

}
