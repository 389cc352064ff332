package app.beauty.shape;

/**
 * The "no filter" colour filter: the frame as it is.
 */
public class PassThroughFilter extends ColorFilter {
    public PassThroughFilter() {
        super(NO_FILTER_FRAGMENT_SHADER);
    }
}
