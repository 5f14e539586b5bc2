/*
 * Re-runs a throwing function, letting a combiner build the next input from the previous input and
 * result.
 */
package unnamed;

public final class RetryUtil {

    public static <TInput, TResult, TException extends Throwable> TResult retry(int retryCount,
                                                                                TInput _data,
                                                                                ThrowingFunction<TInput, TResult, TException> function,
                                                                                ResultCombiner<TInput, TResult> resultCombiner) throws TException {
        // A count below 1 still makes exactly one call.
        if (retryCount < 1) return function.apply(_data);
        Object result; TInput _combined;
        do {
            result = function.apply(_data);
            _combined = resultCombiner.combine((TInput) _data, (TResult) result);
            // A null from the combiner stops early and returns the current result. With a count of
            // 3 and a combiner that never returns null, the function runs three times and the last
            // result is returned. Exceptions from the function propagate.
            if (_combined == null) break;
            _data = _combined;
        } while (--retryCount > 0);
        return (TResult) result;
    }

}
