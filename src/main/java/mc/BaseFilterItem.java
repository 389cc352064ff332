package mc;

import android.content.res.Resources;

import org.obvivex.sysresource.resource.WBRes;

/**
 * An entry of the camera's filter and beauty bars.
 */
public class BaseFilterItem extends WBRes {

    public Resources getResources() {
        return getContext().getResources();
    }
}
