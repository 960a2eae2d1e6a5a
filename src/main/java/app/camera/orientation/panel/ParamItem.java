package app.camera.orientation.panel;

/**
 * One mode of a pro-mode menu: its icon, its tab icon, its key (label) and its title string. All
 * its fields are mutable.
 */
public class ParamItem {
    public int icon;
    public int tabIcon;
    public String label;
    public int title;

    public ParamItem(int id, int icon, int tabIcon, String label, int title) {
        this.icon = icon;
        this.tabIcon = tabIcon;
        this.label = label;
        this.title = title;
    }
}
