package app.support;

/**
 * Options list item to be displayed.
 *
 */
public class OptionItem {
    public String key;

    public String label;

    public String summary;

    public String[] items;

    /**
     * Instantiates a new option item.
     *
     * @param key the preference key
     * @param label the label
     * @param summary the summary
     * @param items the options list
     */
    public OptionItem(String key, String label, String summary, String[] items) {
        this.key = key;
        this.label = label;
        this.summary = summary;
        // The array is copied, so later changes to the caller's array do not alter this item; a
        // null array throws here.
        this.items = items.clone();
    }
}
