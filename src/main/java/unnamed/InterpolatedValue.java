/*
 * Wraps a value of type T. interpolate passes its arguments to an Evaluator and hands the result
 * to evaluate, which in this class returns the stored value unchanged.
 */
package unnamed;

public class InterpolatedValue<T> {

    protected T value;
    private ValueListener<?, ?> listener;
    private final Evaluator<T> evaluator = new Evaluator<T>();

    public InterpolatedValue(T value) {
        this.value = value;
    }

    public T evaluate(Evaluator<T> eval) {
        return value;
    }

    public final T interpolate(float traversed, float total, T value1, T value2, float default1, float default2, float default3) {
        return evaluate(evaluator.interpolate(traversed, total, value1, value2, default1, default2, default3));
    }

    public final void setListener(ValueListener<?, ?> listener) {
        this.listener = listener;
    }
}
