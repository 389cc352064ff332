package rc;

import org.obvivex.sysresource.resource.WBRes;

/**
 * The entries of a filter bar.
 */
public interface FilterDataSource {

    WBRes getItem(int index);

    int getCount();
}
