package unnamed;

public class TripleInts
{
    public final int first;
    public final int second;
    public final int third;
    
    public TripleInts(SkinLoader loader, int v, int w, int x) {
    	this.first = v;
        this.second = w;
        this.third = x;
    }
}
