/*
 * Builds an executor that runs tasks one at a time on a new single thread, wrapped in a
 * DelegatingExecutor.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

abstract class SerialExecutors {
    @SuppressLint("ThreadPoolCreation")
    static Executor newSerialExecutor(){
        return new DelegatingExecutor(Executors.newSingleThreadExecutor());
    }
}
