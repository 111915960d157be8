package vlad.games.vlibs.myui;

/**
 * Counter from min to max that wraps back to min; stop() parks it at the stopped value, where
 * inc() leaves it.
 */
public class CircularIndex {
    private final int min;
    private final int max;
    private final int stopped;
    private int index;

    public CircularIndex(int min, int max, int stopped) {
        this.min = min;
        this.max = max;
        this.stopped = stopped;
        index = min;
    }

    public void initMin() {
        index = min;
    }

    public void set(int value) {
        index = value;
    }

    public int get() {
        return index;
    }

    public boolean isMax() {
        return index == max;
    }

    public void inc() {
        if (index == stopped) return;
        index = (index >= max || index < min) ? min : index + 1;
    }

    public void stop() {
        index = stopped;
    }

    @Override
    public String toString() {
        return "" + index;
    }
}
