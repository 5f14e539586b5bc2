/*
 * Callback pair for an EventBase request: onSuccess carries the ResultData response, onFailure
 * carries only the event.
 */
package unnamed;

public interface ResultCallback4<T> {

    void onSuccess(EventBase<T> event, ResultData response);
    void onFailure(EventBase<T> event);

}
