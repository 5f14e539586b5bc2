/*
 * Supplies the rows of a search box as a StateFlow of HistoryItem lists that hold either saved
 * history (isHistory true) or suggestions for the current query (false). onQueryChanged cancels
 * the previous query job, shows history for blank text, and otherwise launches a coroutine that
 * waits 250 ms and then asks SearchRepository for suggestions, so fast typing fetches only for the
 * last query. showHistory and deleteHistory read the repository's history, while addHistory only
 * writes to it. ViewModelFactory builds the model around one repository.
 */
package org.videolan.vlc.fragments.youtube;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import unnamed.Analytics;
import kotlinx.coroutines.BuildersKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlinx.coroutines.DelayKt;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.Job;
import kotlin.reflect.KClass;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.ResultKt;
import unnamed.SearchRepository;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import unnamed.StringLookup;
import kotlin.text.StringsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
public final class TubeSearchViewModel extends ViewModel {
    private final SearchRepository repo;
    /**
     * Mutable backing flow; rows exposes it read-only, and it starts as an empty list.
     */
    private final MutableStateFlow _rows;
    private final StateFlow rows;
    /**
     * Most recent suggestion coroutine, kept so the next query change can cancel it.
     */
    private Job queryJob;

    public TubeSearchViewModel(SearchRepository repo) {
        super();
        this.repo = repo;
        _rows = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
        rows = _rows;
    }

    public final StateFlow getRows() {
        return rows;
    }

    public final void onQueryChanged(String query) {
        Job previousJob = this.queryJob;
        if (previousJob != null) {
            // Cancelling first stops an older delay or fetch from overwriting rows later; typing
            // "ab" then "abc" within 250 ms cancels the "ab" wait, so only "abc" is fetched.
            previousJob.cancel((java.util.concurrent.CancellationException) null);
        }
        // Blank covers empty and whitespace-only text, so "  " also shows history.
        if (StringsKt.isBlank(query)) {
            showHistory();
            return;
        }
        // Logged on every non-blank change, before the delay, including changes that get
        // cancelled.
        Analytics.logEvent(StringLookup.decode("", ""), "");
        // Waits briefly, then loads suggestions for the query as a suspendable state machine.
        final class QuerySuggestionsTask extends SuspendLambda implements Function2<Object, Object, Object> {
            /**
             * Resume point of the state machine: 0 at start, 1 after the delay, 2 after the
             * suggest call.
             */
            int label;

            QuerySuggestionsTask(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Continuation create(Object value, Continuation completion) {
                return new QuerySuggestionsTask(completion);
            }

            public final Object invoke(CoroutineScope scope, Continuation completion) {
                return ((QuerySuggestionsTask) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
                int state = label;
                fetch: {
                    // On each resume a failed result is rethrown; state 1 continues to the suggest
                    // call, and state 2 leaves the block with result already holding the
                    // suggestion list.
                    if (state != 0) {
                        if (state != 1) {
                            if (state != 2) {
                                throw new IllegalStateException(StringLookup.decode("",
                                        ""));
                            }
                            ResultKt.throwOnFailure(result);
                            break fetch;
                        }
                        ResultKt.throwOnFailure(result);
                    } else {
                        ResultKt.throwOnFailure(result);
                        label = 1;
                        // When delay suspends, the marker is returned and the coroutine resumes
                        // later with label 1; cancellation during the wait ends it here.
                        if (DelayKt.delay(250L, this) == suspended) {
                            return suspended;
                        }
                    }
                    SearchRepository repository = TubeSearchViewModel.this.repo;
                    String text = query;
                    label = 2;
                    result = repository.suggest(text, this);
                    if (result == suspended) {
                        return suspended;
                    }
                }
                List suggestions = (List) result;
                // A second event is logged only when at least one suggestion came back.
                if (!suggestions.isEmpty()) {
                    Analytics.logEvent(StringLookup.decode("", ""), "");
                }
                MutableStateFlow rowsFlow = TubeSearchViewModel.this._rows;
                // collectionSizeOrDefault gives the list size for a Collection, otherwise 10, to
                // presize the row list.
                Collection items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(suggestions, 10));
                for (String text : (List<String>) suggestions) {
                    items.add(new HistoryItem(text, false));
                }
                // Replaces the whole row list with suggestion rows, all marked false.
                rowsFlow.setValue(items);
                return Unit.INSTANCE;
            }

            @Override
            public Object invoke(Object scope, Object completion) {
                return invoke((CoroutineScope) scope, (Continuation) completion);
            }
        }
        // viewModelScope cancels the job when the ViewModel is cleared; DEFAULT start schedules it
        // immediately.
        this.queryJob = BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new QuerySuggestionsTask(null));
    }

    public final void showHistory() {
        Iterable history = repo.getHistory();
        MutableStateFlow rowsFlow = _rows;
        // Every history entry becomes a row marked true, and an empty history gives an empty row
        // list.
        Collection items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(history, 10));
        for (String text : (Iterable<String>) history) {
            items.add(new HistoryItem(text, true));
        }
        rowsFlow.setValue(items);
    }

    public final void addHistory(String keyword) {
        // Only writes to the repository; rows stay as they are until showHistory runs.
        repo.addHistory(keyword);
    }

    public final void deleteHistory(String keyword) {
        repo.deleteHistory(keyword);
        List value = (List) _rows.getValue();
        // An empty row list is not refreshed, since no history rows are on screen.
        if (Objects.nonNull(value) && value.isEmpty()) {
            return;
        }
        // Refresh only when history rows are currently shown.
        Iterator iterator = value.iterator();
        while (iterator.hasNext()) {
            // Rows are all history or all suggestions, so the first row decides; deleting while
            // suggestions are shown leaves them untouched.
            if (((HistoryItem) iterator.next()).isHistory()) {
                showHistory();
                break;
            }
        }
    }

    public static final class HistoryItem {
        private final String text;
        private final boolean isHistory;

        public HistoryItem(String text, boolean isHistory) {
            super();
            this.text = text;
            this.isHistory = isHistory;
        }

        public final String getText() {
            return text;
        }

        public final boolean isHistory() {
            return isHistory;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof HistoryItem)) {
                return false;
            }
            HistoryItem item = (HistoryItem) other;
            // Items are equal only when both text and flag match, so the same text as history and
            // as suggestion counts as two different items.
            if (!Objects.equals(text, item.text)) {
                return false;
            }
            return isHistory == item.isHistory;
        }

        @Override
        public int hashCode() {
            // Combines the text hash times 31 with the flag hash, matching the fields compared in
            // equals.
            return text.hashCode() * 31 + Boolean.hashCode(isHistory);
        }

        @Override
        public String toString() {
            return StringLookup.decode("", "") + text + StringLookup.decode("", "") + isHistory + ")";
        }
    }

    public static final class ViewModelFactory implements ViewModelProvider.Factory {
        private final SearchRepository repo;

        public ViewModelFactory(SearchRepository repo) {
            super();
            this.repo = repo;
        }

        @Override
        public ViewModel create(Class modelClass) {
            return new TubeSearchViewModel(repo);
        }

        @Override
        public ViewModel create(Class modelClass, CreationExtras extras) {
            // The interface default for the extras overload delegates to the one-argument create
            // above.
            return ViewModelProvider.Factory.super.create(modelClass, extras);
        }

        public ViewModel create(KClass modelClass, CreationExtras extras) {
            // Converts the KClass to its Java class and reuses the extras overload.
            return create(JvmClassMappingKt.getJavaClass(modelClass), extras);
        }
    }
}
