package in.alroto.trainee.app_v1.util;

import java.util.regex.Pattern;

/**
 * Tells HTML markup from plain text, so a caller can pick a WebView or a TextView.
 */
public class HtmlDetector {

    // An opening, closing or self-closing tag such as <p>, </div> or <br/>, or an entity such as &amp;
    private static final Pattern HTML = Pattern.compile("</?[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?>|&[a-zA-Z]+;|&#\\d+;");

    public static boolean isHtml(String text) {
        return text != null && HTML.matcher(text).find();
    }
}
