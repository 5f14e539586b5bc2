package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.lifecycle.ViewModel;

public class ApplicationViewModel extends ViewModel {
    @SuppressLint("StaticFieldLeak")
    private Application application;
    public ApplicationViewModel(Application application){
        this.application = application;
    }
}
