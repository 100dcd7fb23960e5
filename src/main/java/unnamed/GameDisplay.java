/*
 * Screen services the game loop depends on: input timing settings, screen size, redraw requests,
 * time-stamped key and pointer polling, and showing another Screen.
 */
package unnamed;

import javax.microedition.lcdui.Screen;

public interface GameDisplay {
    public void setKeyRepeatDelay(int delay);

    public void setDoubleTapTime(int time);

    public int getScreenWidth();

    public int getScreenHeight();

    public void refresh();

    public int pollKey(int time);

    public int[] pollPointer(int time);

    public boolean hasPointerEvents();

    public void show(Screen screen);
}
