/*
 * Shortens stack traces to at most maxDepth elements. A trace that already fits is returned
 * unchanged. Otherwise the configured filters are tried in order until one result fits, and the
 * trimmer cuts whatever is still too long.
 */
package unnamed;

public class FilterChain implements StackTraceFilter {
    private final StackTraceFilter[] filters;
    private final int maxDepth;
    private final StackTraceTrimmer trimmer;

    public FilterChain(int maxDepth, StackTraceFilter... filters) {
        this.maxDepth = maxDepth;
        this.filters = filters;
        this.trimmer = new StackTraceTrimmer(maxDepth);
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] trace) {
        if (trace.length <= this.maxDepth) {
            return trace;
        }
        // Holds the latest filter result; it starts as the input so that an empty filter array
        // goes straight to the trimmer.
        StackTraceElement[] stackTraceElementArr = trace;
        StackTraceFilter[] stackTraceFilterArr = this.filters;
        int length = stackTraceFilterArr.length;
        int i = 0;
        // Each filter is applied to the original trace until one result fits
        while (true) {
            if (i >= length) {
                break;
            }
            StackTraceFilter filter = stackTraceFilterArr[i];
            // Stops at the first filter result that fits. With maxDepth 64 and a trace of 100,
            // filters giving 80 and then 50 return the 50-element result, and later filters never
            // run.
            if (stackTraceElementArr.length <= this.maxDepth) {
                break;
            }
            stackTraceElementArr = filter.filter(trace);
            i++;
        }
        // The trimmer is used only when every filter's output is still over maxDepth.
        return stackTraceElementArr.length > this.maxDepth ? this.trimmer.trim(stackTraceElementArr) : stackTraceElementArr;
    }
}
