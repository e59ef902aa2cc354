// One wizard page with its heading and help text.
public class PageEntry {
    public Applicable page;
    public String title;
    public String text;

    public PageEntry(Applicable page, String title, String text) {
        this.page = page;
        this.title = title;
        this.text = text;
    }
}
