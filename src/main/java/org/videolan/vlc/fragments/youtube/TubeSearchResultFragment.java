/*
 * Shows web search results for a keyword in an embedded WebView hosted by MainActivity.
 * newInstance stores the keyword in the arguments bundle, onCreate reads it back into keyword, and
 * onViewCreated binds the views, configures the web view and loads a URL built from the
 * URL-encoded keyword. Back presses from the system dispatcher and from the back icon both go
 * through handleBack, which steps back through the web view history before asking the activity to
 * navigate back. Clicking the keyword reopens search with it, and the tab ids in onClick map to
 * MainActivity tab openers. The webView field exists from onViewCreated until onDestroyView
 * destroys it.
 */
package org.videolan.vlc.fragments.youtube;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.net.URLEncoder;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.videolan.vlc.fragments.BaseFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.activity.OnBackPressedCallback;
import unnamed.StringLookup;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class TubeSearchResultFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key the keyword is read under in onCreate; newInstance writes it with its own decode call.
     */
    private static final String KEYWORD_ARG = StringLookup.decode("", "");
    public static final TubeSearchResultFragment.Companion Companion = new TubeSearchResultFragment.Companion(null);
    private WebView webView;
    private TextView tvKeyword;
    private ImageView ivBack;
    private String keyword = "";

    /**
     * Static bridge that lets the anonymous OnBackPressedCallback in onViewCreated reach the
     * private handleBack.
     */
    public static final void access$handleBack(TubeSearchResultFragment fragment) {
        fragment.handleBack();
    }

    // Goes back inside the web view first; leaves the page only when there is no history.
    private final void handleBack() {
        FragmentActivity activity = getActivity();
        MainActivity mainActivity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        } else {
            mainActivity = null;
        }
        // Outside a MainActivity nothing happens at all, not even a step back in the web view
        // history.
        if (mainActivity == null) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        mainActivity.navigateBack();
    }

    private final void loadSearchUrl() {
        try {
            // Percent-encodes the keyword before it is appended, so a keyword such as "a b"
            // becomes "a+b" and cannot break the query string.
            String encoded = URLEncoder.encode(keyword, StringLookup.decode("", ""));
            String url = StringLookup.decode("", "") + encoded;
            webView.loadUrl(url);
        } catch (Throwable throwable) {
            // URLEncoder.encode declares a checked exception; sneakyThrow rethrows it, and any
            // other failure, unchanged without wrapping or swallowing it.
            throw sneakyThrow(throwable);
        }
    }

    public static final TubeSearchResultFragment newInstance(String keyword) {
        return Companion.newInstance(keyword);
    }

    private static final void onBackClick(TubeSearchResultFragment fragment, View view) {
        fragment.handleBack();
    }

    /**
     * Hands the current keyword to MainActivity.openSearch; when the host is another activity the
     * click is ignored.
     */
    private static final void onKeywordClick(TubeSearchResultFragment fragment, View view) {
        FragmentActivity activity = fragment.getActivity();
        MainActivity mainActivity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        } else {
            mainActivity = null;
        }
        if (mainActivity == null) {
            return;
        }
        mainActivity.openSearch(fragment.keyword);
    }

    private final void setupInsets(View view) {
        View rootView = (ViewGroup) view.findViewById(R.id.root_view);
        // Every inset dispatch on the root view goes through applyInsets.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (insetsView, insets) -> applyInsets(insetsView, insets));
        // Insets are dispatched only to attached views, so the request is made now only if already
        // attached; otherwise an AttachStateListener holding the root view is added instead.
        if (rootView.isAttachedToWindow()) {
            ViewCompat.requestApplyInsets(rootView);
            return;
        }
        rootView.addOnAttachStateChangeListener(new AttachStateListener(rootView));
    }

    // Pads the top of the root view by the system bars inset.
    private static final WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        // Left, right and bottom padding are reset to 0; the insets are returned unconsumed so
        // child views still receive them.
        view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0);
        return insets;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isSubFragment() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Boxing the id lets a null view fall through every branch without calling any tab opener.
        Integer id = view != null ? view.getId() : null;
        if (id != null && id == R.id.video_tab) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).openVideoTab();
            }
        } else if (id != null && id == R.id.music_tab) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).openMusicTab();
            }
        } else if (id != null && id == R.id.me_tab) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).openMeTab();
            }
        } else if (id != null && id == R.id.downloader_tab) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).openDownloaderTab();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        String value;
        if (arguments != null) {
            value = arguments.getString(KEYWORD_ARG);
        } else {
            value = null;
        }
        // Missing arguments or a missing key yield an empty keyword, never null, so encoding and
        // setText in onViewCreated always get a string.
        keyword = value == null ? "" : value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tube_search_result, container, false);
    }

    @Override
    public void onDestroyView() {
        // webView is assigned in onViewCreated, so this relies on the view having been created;
        // destroying it frees the page before the view hierarchy goes away.
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            // Hides the activity toolbar while this page is shown and passes the keyword with the
            // constant 2, the same value onStart gives updateTabState.
            mainActivity.setToolbarVisible(false);
            mainActivity.setSearchKeyword(2, keyword);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof MainActivity) {
            FragmentActivity activity = getActivity();
            ((MainActivity) activity).updateTabState(false, 2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupInsets(view);
        this.webView = (WebView) view.findViewById(R.id.webview);
        this.tvKeyword = (TextView) view.findViewById(R.id.tv_keyword);
        this.ivBack = (ImageView) view.findViewById(R.id.iv_back);
        tvKeyword.setText(keyword);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the loaded page; overview mode with a wide
        // viewport zooms the page out to fit its width on screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Since SearchWebViewClient returns false, followed links load here and build the history
        // that handleBack walks.
        webView.setWebViewClient(new SearchWebViewClient());
        // Loading happens only after both clients are installed, so the first page already uses
        // them.
        loadSearchUrl();
        TubeSearchResultFragment fragment = this;
        ivBack.setOnClickListener(clicked -> onBackClick(fragment, clicked));
        // Tied to the view lifecycle owner, the callback is removed when the view is destroyed, so
        // it never reaches a destroyed webView; enabled with true, it takes every back press while
        // the view exists.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                TubeSearchResultFragment.access$handleBack(TubeSearchResultFragment.this);
            }
        });
        tvKeyword.setOnClickListener(clicked -> onKeywordClick(fragment, clicked));
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as is; the
        // RuntimeException return type only lets callers write throw at the call site.
        throw (T) thrown;
    }

    public static final class Companion {
        /**
         * Constructor taking a marker argument that simply delegates to the private no-argument
         * constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Puts the keyword into the fragment arguments rather than a field, so it is restored when
         * the system recreates the fragment.
         */
        public final TubeSearchResultFragment newInstance(String keyword) {
            TubeSearchResultFragment fragment = new TubeSearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString(StringLookup.decode("", ""), keyword);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }
    }
}
