package unnamed;

public interface Toggleable {
    void setActive(boolean active);
}
