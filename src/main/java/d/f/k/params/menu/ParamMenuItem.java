package d.f.k.params.menu;

import app.camera.orientation.panel.ParamItem;

/**
 * A mode of a pro-mode menu; id is the mode's own number, which ParamItem does not keep.
 */
public class ParamMenuItem extends ParamItem {
    public final int id;

    public ParamMenuItem(int id, int icon, int tabIcon, String key, int title) {
        super(id, icon, tabIcon, key, title);
        this.id = id;
    }
}
