package app.makeup.material;

import app.makeup.resource.MakeupItem;

import java.util.List;

/**
 * The downloadable materials that follow a list's built-in items.
 */
public interface MaterialListProvider {
    List<MakeupItem> getMaterials();
}
