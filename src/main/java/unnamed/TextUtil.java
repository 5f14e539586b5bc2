package unnamed;

public class TextUtil {
    public static HtmlDocument parseText(String text) {
        return HtmlParser.parse(text, "");
    }
}
