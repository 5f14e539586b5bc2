package unnamed;

import android.content.Context;

/**
 * What a browser tab shows of its page: the title (set as the page and its title load).
 */
public class PageInfo {
    private String title;

    public PageInfo(Context context) {
        this.title = context.getString(AppStrings.untitledPage);
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
