package d.f.k.settings;

/** One row of a settings list: its title and the value shown beside it. */
public class SettingItem {
    public final String title;
    public final String value;

    public SettingItem(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
