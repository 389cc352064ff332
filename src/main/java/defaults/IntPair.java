/*
 * Two ints set at construction; outside the package only the second can be read, through
 * getSecond.
 */
package defaults;

public class IntPair {

    int first;
    int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getSecond() {
        return second;
    }
}
