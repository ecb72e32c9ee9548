package in.alroto.trainee.app_v1.core;

/**
 * One home banner: a drawable, its text, and the word shown highlighted after the text.
 */
public class BannerItem {
    private int imageRes;
    private String text;
    private String highlight;

    public BannerItem(int imageRes, String text, String highlight) {
        this.imageRes = imageRes;
        this.text = text;
        this.highlight = highlight;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getText() {
        return text;
    }

    public String getHighlight() {
        return highlight;
    }
}
