/*
 * Runs a search screen with a text field, back and clear buttons, and a list of suggestion rows
 * backed by TubeSearchViewModel. Every text change goes to the view model's onQueryChanged, while
 * a coroutine tied to the view lifecycle collects the view model's rows flow and passes each list
 * to the SuggestionsAdapter through RowsEmitter. Tapping a row or pressing the keyboard's search
 * action records the query with addHistory, hides the keyboard and asks MainActivity to open
 * results. The view fields are assigned in onViewCreated, and every later read throws while a
 * field is still null. The optional starting query travels in the arguments Bundle from
 * newInstance to onCreate.
 */
package org.videolan.vlc.fragments.youtube;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.videolan.vlc.fragments.BaseFragment;

import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.flow.FlowKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import kotlin.jvm.functions.Function2;
import androidx.core.view.WindowInsetsCompat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Lazy;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.activity.OnBackPressedCallback;
import kotlin.jvm.internal.Reflection;
import kotlin.ResultKt;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import unnamed.StringLookup;
import kotlin.text.StringsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import unnamed.SearchRepository;
import kotlin.Unit;
import androidx.core.view.ViewCompat;

public final class TubeSearchFragment extends BaseFragment {

    /**
     * The Bundle key that onCreate uses to look up the starting query.
     */
    private static final String queryKey = StringLookup.decode("", "");

    public static final Companion Companion = new Companion(null);

    private AppCompatEditText searchInput;
    private AppCompatImageView backButton;
    private AppCompatImageView clearButton;
    private RecyclerView suggestionsList;
    private SuggestionsAdapter adapter;
    /**
     * The starting query read from the arguments in onCreate. It may be null, and then
     * onViewCreated shows history instead of searching.
     */
    private String query;

    /**
     * Resolves the view model on the first getValue. Its store comes from ViewModelStoreProvider
     * wrapping ParentFragmentProvider(this), which returns this fragment itself, so the view model
     * lives in this fragment's own store. createViewModelFactory builds it when it is first
     * created.
     */
    private final Lazy viewModelLazy;

    public TubeSearchFragment() {
        viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(TubeSearchViewModel.class),
                new ViewModelStoreProvider(new ParentFragmentProvider(this)),
                () -> createViewModelFactory());
    }

    /**
     * These static accessors let helper classes reach private members. RowsEmitter reads the
     * adapter through adapterOf, which returns null until onViewCreated has run.
     */
    public static final SuggestionsAdapter adapterOf(TubeSearchFragment thisRef) {
        return thisRef.adapter;
    }

    public static final AppCompatEditText searchInputOf(TubeSearchFragment thisRef) {
        return thisRef.searchInput;
    }

    public static final AppCompatImageView clearButtonOf(TubeSearchFragment thisRef) {
        return thisRef.clearButton;
    }

    public static final TubeSearchViewModel viewModelOf(TubeSearchFragment thisRef) {
        return thisRef.viewModel();
    }

    /**
     * Called by the back-press callback, with the same effect as the back button.
     */
    public static final void onBackRequested(TubeSearchFragment thisRef) {
        thisRef.closeSearch();
    }

    /**
     * Builds a fragment whose arguments hold query so that onCreate can read it back. A null or
     * blank query leads to the history list instead of a live search.
     */
    public static final TubeSearchFragment newInstance(String query) {
        return Companion.createInstance(query);
    }

    @Override
    protected boolean isSubFragment() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no arguments, the query stays null.
        query = (getArguments() != null) ? getArguments().getString(queryKey) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_tube_search, container, false);
        Intrinsics.checkNotNullExpressionValue(view, StringLookup.decode("", ""));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setupInsets(view);
        searchInput = (AppCompatEditText) view.findViewById(R.id.et_search);
        backButton = (AppCompatImageView) view.findViewById(R.id.iv_back);
        backButton = (AppCompatImageView) view.findViewById(R.id.iv_back);
        suggestionsList = (RecyclerView) view.findViewById(R.id.rv_suggestions);
        // A row tap submits that row's text as a query. The second callback removes the row's text
        // from history through the view model. Both callbacks return Unit.
        adapter = new SuggestionsAdapter(
                item -> TubeSearchFragment.submitSuggestion(this, item),
                item -> TubeSearchFragment.deleteSuggestion(this, item));
        RecyclerView recyclerView = suggestionsList;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
            recyclerView = null;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        RecyclerView recyclerView2 = suggestionsList;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
            recyclerView2 = null;
        }
        SuggestionsAdapter suggestionsAdapter = adapter;
        if (suggestionsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
            suggestionsAdapter = null;
        }
        recyclerView2.setAdapter(suggestionsAdapter);
        clearButton = (AppCompatImageView) view.findViewById(R.id.iv_clear);
        AppCompatImageView clearView = clearButton;
        if (clearView == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
            clearView = null;
        }
        // Clearing sets the text to empty, which fires the watcher below: the background reverts,
        // the clear icon hides and the view model gets an empty query.
        clearView.setOnClickListener(v -> TubeSearchFragment.clearQuery(this, v));
        AppCompatImageView backView = backButton;
        if (backView == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
            backView = null;
        }
        backView.setOnClickListener(v -> TubeSearchFragment.onBackClicked(this, v));
        AppCompatEditText inputView = searchInput;
        if (inputView == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
            inputView = null;
        }
        // The watcher is registered before the initial text is set, so the setText(query) further
        // down also runs it.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppCompatEditText editText = searchInput;
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                    editText = null;
                }
                // The background and the clear icon both follow whether the text is empty. For ""
                // the field gets the plain background and the icon is INVISIBLE. For any text,
                // such as "a", it gets the alternate background and the icon is VISIBLE. INVISIBLE
                // keeps the icon's space in the layout.
                editText.setBackgroundResource(TextUtils.isEmpty(s) ? R.drawable.bg_et_search : R.drawable.bg_et_search_s);
                View clearIcon = clearButton;
                if (clearIcon == null) {
                    Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                    clearIcon = null;
                }
                clearIcon.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                // A null sequence is passed on as "", so the view model always receives a non-null
                // string.
                String text = s != null ? s.toString() : null;
                viewModel().onQueryChanged(text == null ? "" : text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        AppCompatEditText editText = searchInput;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
            editText = null;
        }
        // Only the keyboard search action is handled here; see onEditorAction.
        editText.setOnEditorActionListener((v, actionId, event) -> TubeSearchFragment.onEditorAction(this, v, actionId, event));
        // A query that is null, empty or only whitespace shows the history list. Any other query
        // is put into the field and searched for.
        if ((query != null) && !StringsKt.isBlank(query)) {
            AppCompatEditText editText2 = searchInput;
            if (editText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                editText2 = null;
            }
            // setText already runs the watcher above, so onQueryChanged receives this query once
            // from there and once more from the explicit call below.
            editText2.setText(query);
            AppCompatEditText editText3 = searchInput;
            if (editText3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                editText3 = null;
            }
            Intrinsics.checkNotNull(query);
            // Puts the cursor after the last character, for example at position 4 for "cats", so
            // typing appends.
            editText3.setSelection(query.length());
            viewModel().onQueryChanged(query);
        } else {
            viewModel().showHistory();
        }
        // Rows are collected with the view's lifecycle rather than the fragment's, so collection
        // stops when the view is destroyed and starts again in the next onViewCreated.
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, StringLookup.decode("", ""));

        // Coroutine that feeds the adapter with every row list emitted by the view model.
        class RowsCollector extends SuspendLambda implements Function2<Object, Object, Object> {

            int label;

            RowsCollector(Continuation continuation) {
                super(2, continuation);
            }

            @Override
            public final Continuation create(Object value, Continuation fresh) {
                return new RowsCollector(fresh);
            }

            public final Object invoke(CoroutineScope scope, Continuation fresh) {
                return ((RowsCollector) create(scope, fresh)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object value) {
                Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
                // label 0 starts collecting and label 1 is the resume point after collectLatest
                // returns. Any other value throws.
                switch (label) {
                    case 0:
                        ResultKt.throwOnFailure(value);
                        StateFlow collectorSource = viewModel().getRows();
                        // This instance is only a template. collectLatest calls its invoke for
                        // each value, and create gives every value a fresh RowsEmitter.
                        RowsEmitter emitter = new RowsEmitter(TubeSearchFragment.this, null);
                        label = 1;
                        // collectLatest cancels the block still running for an older list when a
                        // newer list arrives. Collecting a StateFlow does not finish normally, so
                        // this call suspends until the scope is cancelled.
                        if (FlowKt.collectLatest((kotlinx.coroutines.flow.Flow) collectorSource, emitter, this) == suspended) {
                            return suspended;
                        }
                        break;
                    case 1:
                        ResultKt.throwOnFailure(value);
                        break;
                    default:
                        throw new IllegalStateException(StringLookup.decode("", ""));
                }
                return Unit.INSTANCE;
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                return invoke((CoroutineScope) p1, (Continuation) p2);
            }
        }

        // Launched after adapter is assigned, so RowsEmitter finds a non-null adapter when the
        // first list arrives.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RowsCollector(null));
        // The callback is enabled from the start and bound to the view lifecycle. System back
        // therefore closes the search while this view exists, and the callback is dropped together
        // with the view.
        requireActivity().getOnBackPressedDispatcher().addCallback(
                getViewLifecycleOwner(),
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        TubeSearchFragment.onBackRequested(TubeSearchFragment.this);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // Only a MainActivity host gets search mode and the toolbar update; other hosts skip this
        // step.
        if ((activity != null) && (activity instanceof MainActivity)) {
            ((MainActivity) activity).setSearchMode(true);
            ((MainActivity) activity).updateToolbar(1, null);
        }
        View inputView = searchInput;
        if (inputView == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
            inputView = null;
        }
        // Focusing the field and showing the keyboard is posted to the field's message queue, so
        // it runs after onResume returns rather than inside it.
        inputView.post(() -> focusSearchInput());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bottom bar update applies only when the fragment is hosted by MainActivity.
        if (getActivity() instanceof MainActivity) {
            FragmentActivity activity = getActivity();
            Intrinsics.checkNotNull(activity, StringLookup.decode("", ""));
            ((MainActivity) activity).updateBottomBar(false, 2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppCompatEditText editText = searchInput;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
            editText = null;
        }
        // Hides the keyboard whenever the fragment leaves the foreground, and onResume shows it
        // again.
        toggleKeyboard(false, editText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The lazy resolves once and returns the same view model instance on every later call.
     */
    private final TubeSearchViewModel viewModel() {
        return (TubeSearchViewModel) viewModelLazy.getValue();
    }

    /**
     * Requests focus and then shows the soft keyboard for the same field. toggleKeyboard does
     * nothing if the activity is gone.
     */
    private void focusSearchInput() {
        AppCompatEditText editText = searchInput;
        AppCompatEditText keyboardTarget = null;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
            editText = null;
        }
        editText.requestFocus();
        AppCompatEditText editText2 = searchInput;
        if (editText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
        } else {
            keyboardTarget = editText2;
        }
        toggleKeyboard(true, keyboardTarget);
    }

    /**
     * Blank text such as "   " is ignored. Otherwise the row's text goes through submitQuery
     * exactly like a typed query.
     */
    private static Unit submitSuggestion(TubeSearchFragment thisRef, TubeSearchViewModel.HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, StringLookup.decode("", ""));
        String query = item.getText();
        if (StringsKt.isBlank(query)) {
            return Unit.INSTANCE;
        }
        thisRef.submitQuery(query);
        return Unit.INSTANCE;
    }

    /**
     * Deletes by the row's text, so in this call a history entry is identified by its text.
     */
    private static Unit deleteSuggestion(TubeSearchFragment thisRef, TubeSearchViewModel.HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, StringLookup.decode("", ""));
        thisRef.viewModel().deleteHistory(item.getText());
        return Unit.INSTANCE;
    }

    private static void clearQuery(TubeSearchFragment thisRef, View it) {
        AppCompatEditText editText = thisRef.searchInput;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
            editText = null;
        }
        editText.setText("");
    }

    private static void onBackClicked(TubeSearchFragment thisRef, View it) {
        thisRef.closeSearch();
    }

    /**
     * Returns true for the search action even when the trimmed text is empty, so the action is
     * consumed with nothing submitted. Other actions return false and keep their default handling.
     */
    private static boolean onEditorAction(TubeSearchFragment thisRef, TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppCompatEditText editText = thisRef.searchInput;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                editText = null;
            }
            Editable text = editText.getText();
            String rawQuery = (text != null) ? text.toString() : null;
            // The text is trimmed before the length check, so "  cats " is submitted as "cats" and
            // "   " submits nothing.
            String query = StringsKt.trim(rawQuery != null ? rawQuery : "").toString();
            if (query.length() > 0) {
                thisRef.submitQuery(query);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Records the query in history, hides the keyboard, and then asks MainActivity to open results
     * for it. Blank queries do nothing, and a host that is not a MainActivity only gets the first
     * two steps.
     */
    private void submitQuery(String query) {
        if (!StringsKt.isBlank(query)) {
            viewModel().addHistory(query);
            AppCompatEditText editText = searchInput;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                editText = null;
            }
            toggleKeyboard(false, editText);
            FragmentActivity activity = getActivity();
            if ((activity != null) && (activity instanceof MainActivity)) {
                ((MainActivity) activity).openTubeSearchResults(query);
            }
        }
    }

    /**
     * Going back is handled by MainActivity; without such a host this does nothing.
     */
    private void closeSearch() {
        FragmentActivity activity = getActivity();
        MainActivity mainActivity = null;
        if ((activity != null) && (activity instanceof MainActivity)) {
            mainActivity = (MainActivity) activity;
        }
        if (mainActivity == null) {
            return;
        }
        mainActivity.navigateBack();
    }

    /**
     * Top padding comes from the system bar insets. If root_view is not yet attached to a window,
     * the insets request is deferred to AttachStateListener, which sends it once on attach.
     */
    private void setupInsets(View rootView) {
        View it = (ViewGroup) rootView.findViewById(R.id.root_view);
        ViewCompat.setOnApplyWindowInsetsListener(it, (v, insets) -> TubeSearchFragment.applyInsets(v, insets));
        Intrinsics.checkNotNull(it);
        if (it.isAttachedToWindow()) {
            ViewCompat.requestApplyInsets(it);
        } else {
            it.addOnAttachStateChangeListener(new AttachStateListener(it));
        }
    }

    private static WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(view, StringLookup.decode("", ""));
        Intrinsics.checkNotNullParameter(insets, StringLookup.decode("", ""));
        // Only the top edge takes the inset, and the left, right and bottom padding are reset to
        // 0; with a top system bar inset of 63 the view gets padding (0, 63, 0, 0). The insets are
        // returned unchanged, so child views still receive them.
        view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0);
        return insets;
    }

    /**
     * With show true, shows the soft keyboard for view; with false, hides it using view's window
     * token. Nothing happens when there is no activity or view is null.
     */
    private void toggleKeyboard(boolean show, View view) {
        if ((getActivity() != null) && (view != null)) {
            // The service is cast to InputMethodManager, and the null check throws if the lookup
            // returns null.
            Object systemService = requireActivity().getSystemService(StringLookup.decode("", ""));
            Intrinsics.checkNotNull(systemService, StringLookup.decode("", ""));
            InputMethodManager inputMethodManager = (InputMethodManager) systemService;
            if (show) {
                inputMethodManager.showSoftInput(view, 0);
            } else {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * The factory gives each TubeSearchViewModel it creates the repository returned by
     * SearchRepository.Companion.getInstance().
     */
    private static final ViewModelProvider.Factory createViewModelFactory() {
        return new TubeSearchViewModel.ViewModelFactory(SearchRepository.Companion.getInstance());
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Stores query, which may be null, in a new arguments Bundle and attaches the Bundle
         * before returning, so the query survives fragment recreation.
         */
        public final TubeSearchFragment createInstance(String query) {
            TubeSearchFragment fragment = new TubeSearchFragment();
            Bundle args = new Bundle();
            args.putString(StringLookup.decode("", ""), query);
            fragment.setArguments(args);
            return fragment;
        }

        private Companion() {
        }
    }
}
