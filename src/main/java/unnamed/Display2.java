package unnamed;

import javax.microedition.lcdui.Screen;

public interface Display2 {
    public void keyPressed2(int key);

    public void keyReleased2(int key);

    public int getWidth2();

    public int getHeight2();

    public void initialize();

    public int mapKey(int code);

    public int[] getTiles(int index);

    public boolean hasPointerEvents();

    public void paint3(Screen screen);
}
