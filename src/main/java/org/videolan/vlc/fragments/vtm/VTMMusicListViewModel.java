/*
 * Holds the music list screen's state by building a repository from the application context and
 * keeping the repository's list Flow, which is read once at construction and handed out unchanged.
 * Each of the four suspend methods forwards its continuation to the repository method of the same
 * name. Each returns the coroutine-suspended marker when the repository suspends, and Unit
 * otherwise, so callers resume in the usual Kotlin way.
 */
package org.videolan.vlc.fragments.vtm;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;

import org.videolan.vlc.fragments.vtm.data.VtmMp3Repository;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.Flow;
import unnamed.StringLookup;

public final class VTMMusicListViewModel extends AndroidViewModel {
    private final VtmMp3Repository repo;
    /**
     * Set once in the constructor, so every getList call returns the same Flow instance.
     */
    private final Flow list;

    public VTMMusicListViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, StringLookup.lookup("", ""));
        VtmMp3Repository.Companion companion = VtmMp3Repository.Companion;
        Context applicationContext = application.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, StringLookup.lookup("", ""));
        // Passing the application context means the repository never holds an activity context
        // that would die sooner than the view model.
        VtmMp3Repository vtmMp3Repository = new VtmMp3Repository(applicationContext);
        this.repo = vtmMp3Repository;
        this.list = vtmMp3Repository.getList();
    }

    public final Flow getList() {
        return this.list;
    }

    public final Object ensureMusicCacheReady(Continuation<? super Unit> continuation) {
        Object result = this.repo.ensureMusicCacheReady(continuation);
        // If the repository suspended, the marker is passed up so the coroutine machinery resumes
        // the caller later; any other result means it finished at once, and its value is replaced
        // by Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public final Object validateSourceVideosIfNeededOnce(Continuation<? super Unit> continuation) {
        Object result = this.repo.validateSourceVideosIfNeededOnce(continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public final Object syncPlayer1ConvertedMp3IfMissingOnce(Continuation<? super Unit> continuation) {
        Object result = this.repo.syncPlayer1ConvertedMp3IfMissingOnce(continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public final Object syncPlayer1ConvertedMp3FillLeakOnLoadFinishOnce(Continuation<? super Unit> continuation) {
        Object result = this.repo.syncPlayer1ConvertedMp3FillLeakOnLoadFinishOnce(continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
