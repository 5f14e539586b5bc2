/*
 * Keeps the application context taken from the Application passed to its constructor, and adds no
 * other state or methods.
 */
package android.supprot.design.widgit.view_model;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class MainViewModel extends AndroidViewModel
{
    private Context context;
    public MainViewModel(@NonNull Application application) {
        super(application);
        this.context = application.getApplicationContext();
    }
}
