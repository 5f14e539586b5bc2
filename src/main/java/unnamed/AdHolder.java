package unnamed;

import android.content.Context;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * The native ad of the browser's home page (one for all tabs).
 */
public class AdHolder {
    public static NativeBannerAdLoader bannerAd = new NativeBannerAdLoader(R.layout.browser_home_ad) {
        @Override
        protected String getAdKey(Context context) {
            return StringDecoder.decode("", "");
        }

        @Override
        protected String getAdTag() {
            return "BrowserHome";
        }

        @Override
        public boolean isClickLimitDefault() {
            return false;
        }
    };
}
