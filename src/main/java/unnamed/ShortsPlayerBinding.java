/*
 * Inflates the shorts player layout and exposes its child views. The static inflate is the only
 * way to build an instance, the constructor looks up each child once, and getRoot hands the root
 * back for the caller to attach.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import maxplayer.mediaplayer.videoplayer.R;

/** The views of the shorts player screen (layout shorts_player). */
public final class ShortsPlayerBinding {
    private final RelativeLayout root;
    public final RecyclerView recyclerView;
    public final FrameLayout playerContainer;
    public final FrameLayout container;
    public final LinearLayout llFirstGuide;
    public final LottieAnimationView guideAnimation;
    public final ImageView guideHand;

    /**
     * Each lookup runs once here, and an id that is absent from the layout leaves its field null.
     */
    private ShortsPlayerBinding(RelativeLayout root) {
        this.root = root;
        this.recyclerView = root.findViewById(R.id.shorts_list);
        this.playerContainer = root.findViewById(R.id.shorts_player_container);
        this.container = root.findViewById(R.id.shorts_container);
        this.llFirstGuide = root.findViewById(R.id.ll_first_guide);
        this.guideAnimation = root.findViewById(R.id.shorts_guide_animation);
        this.guideHand = root.findViewById(R.id.shorts_guide_hand);
    }

    public static ShortsPlayerBinding inflate(LayoutInflater inflater) {
        // The view is inflated with no parent and attachToRoot false, so its layout params are set
        // by whatever parent it is later added to. The cast requires the layout's root element to
        // be a RelativeLayout; any other root throws ClassCastException.
        return new ShortsPlayerBinding((RelativeLayout) inflater.inflate(R.layout.shorts_player, null, false));
    }

    /**
     * This returns the same RelativeLayout whose children the public fields refer to.
     */
    public View getRoot() {
        return root;
    }
}
