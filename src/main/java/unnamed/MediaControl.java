/*
 * Media component contract: open and close resources, and react to numbered control signals.
 */
package unnamed;

public interface MediaControl {
    void open() throws Exception;

    void close() throws Exception;

    void onControl(int i, int control);
}
