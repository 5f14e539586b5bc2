/*
 * Inflates the feedback layout and makes a click on any link in its styled text open the feedback
 * screen.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import maxplayer.mediaplayer.videoplayer.R;

import android.supprot.design.widgit.activity.FeedbackActivity;

import org.videolan.vlc.utils.widget.AutoLinkStyleTextView;

public class FeedbackFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_feedback, container, false);
        AutoLinkStyleTextView auto_link_styled_text_view= (AutoLinkStyleTextView) view.findViewById(R.id.feedback_link);
        // The link type and text are ignored, so every link opens the same screen with the same
        // empty string argument.
        auto_link_styled_text_view.setOnClickCallBack(new AutoLinkStyleTextView.OnLinkClickListener() {
            @Override
            public void onLinkClick(int linkType, String content) {
                FeedbackActivity.Companion.start(getActivity(),"");
            }
        });
        return view;
    }
}
