/*
 * AndroidViewModel that also keeps its own reference to the Application passed in; the lint
 * suppression covers holding a context in a field.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class ApplicationViewModel extends AndroidViewModel {
    @SuppressLint("StaticFieldLeak")
    private Application application;
    public ApplicationViewModel(Application application){
        super(application);
        this.application = application;
    }
}
