package app.support;

/**
 * A text with two clickable parts and parts drawn bold.
 *
 */
public class OptionItem {
    public String fullText;

    public String firstLinkText;

    public String secondLinkText;

    public String[] boldTexts;

    /**
     * Instantiates a new option item.
     *
     * @param fullText the whole text
     * @param firstLinkText the first clickable part
     * @param secondLinkText the second clickable part
     * @param boldTexts the parts drawn bold
     */
    public OptionItem(String fullText, String firstLinkText, String secondLinkText, String[] boldTexts) {
        this.fullText = fullText;
        this.firstLinkText = firstLinkText;
        this.secondLinkText = secondLinkText;
        // The array is copied, so later changes to the caller's array do not alter this item; a
        // null array throws here.
        this.boldTexts = boldTexts.clone();
    }
}
