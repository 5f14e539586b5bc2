package org.videolan.vlc.fragments.vtm;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;

import org.videolan.vlc.fragments.vtm.data.VtmMp3Repository;

import unnamed.CU;
import unnamed.DU;
import kotlinx.coroutines.flow.Flow;
import unnamed.TS0;
import unnamed.StringLookup;
import unnamed.rn;

public final class VTMMusicListViewModel extends AndroidViewModel {
    private final VtmMp3Repository repo;
    private final Flow list;

    public VTMMusicListViewModel(Application application) {
        super(application);
        CU.f(application, StringLookup.lookup("", ""));
        VtmMp3Repository.Companion companion = VtmMp3Repository.Companion;
        Context applicationContext = application.getApplicationContext();
        CU.e(applicationContext, StringLookup.lookup("", ""));
        VtmMp3Repository vtmMp3Repository = new VtmMp3Repository(applicationContext);
        this.repo = vtmMp3Repository;
        this.list = vtmMp3Repository.getList();
    }

    public final Flow getList() {
        return this.list;
    }

    public final Object ensureMusicCacheReady(rn<? super TS0> continuation) {
        Object result = this.repo.ensureMusicCacheReady(continuation);
        return result == DU.e() ? result : TS0.a;
    }

    public final Object validateSourceVideosIfNeededOnce(rn<? super TS0> continuation) {
        Object result = this.repo.validateSourceVideosIfNeededOnce(continuation);
        return result == DU.e() ? result : TS0.a;
    }

    public final Object syncPlayer1ConvertedMp3IfMissingOnce(rn<? super TS0> continuation) {
        Object result = this.repo.syncPlayer1ConvertedMp3IfMissingOnce(continuation);
        return result == DU.e() ? result : TS0.a;
    }

    public final Object syncPlayer1ConvertedMp3FillLeakOnLoadFinishOnce(rn<? super TS0> continuation) {
        Object result = this.repo.syncPlayer1ConvertedMp3FillLeakOnLoadFinishOnce(continuation);
        return result == DU.e() ? result : TS0.a;
    }
}
