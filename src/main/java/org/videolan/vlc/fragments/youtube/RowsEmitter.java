/*
 * A suspend block that collectLatest runs for each list of rows from the view model. create makes
 * a fresh instance that holds the list in item, and invokeSuspend hands that list to the
 * fragment's adapter through TubeSearchFragment.adapterOf. The block never suspends, so each
 * instance finishes in one call with label still 0.
 */
package org.videolan.vlc.fragments.youtube;

import androidx.recyclerview.widget.ListAdapter;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.ResultKt;
import unnamed.StringLookup;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
final class RowsEmitter extends SuspendLambda implements Function2<Object, Object, Object> {

    int label;
    Object item;

    RowsEmitter(TubeSearchFragment tubeSearchFragment, Continuation continuation) {
        super(2, continuation);
        fragment = tubeSearchFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation fresh) {
        RowsEmitter rowsEmitter = new RowsEmitter(fragment, fresh);
        rowsEmitter.item = value;
        return rowsEmitter;
    }

    public final Object collectRows(List rows, Continuation fresh) {
        RowsEmitter rowsEmitter = (RowsEmitter) create(rows, fresh);
        return rowsEmitter.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // label is never changed in this block, so this guard only trips if an instance is resumed
        // after it has already run.
        if (label != 0) {
            throw new IllegalStateException(StringLookup.decode("", ""));
        }
        ResultKt.throwOnFailure(value);
        List rows = (List) item;
        // adapterOf returns null until onViewCreated has built the adapter, so a list that arrives
        // earlier throws instead of being submitted.
        ListAdapter listAdapter = TubeSearchFragment.adapterOf(fragment);
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
            listAdapter = null;
        }
        // submitList replaces the shown rows, and ListAdapter diffs the new list against the old
        // one off the main thread.
        listAdapter.submitList(rows);
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return collectRows((List) p1, (Continuation) p2);
    }

    final TubeSearchFragment fragment;
}
