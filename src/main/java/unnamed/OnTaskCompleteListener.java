package unnamed;

/**
 * Interface for task completion event callback.
 */
public interface OnTaskCompleteListener<TResult> {
	
	/**
	 * Called when the task completes.
	 * @param taskObj The completed task
	 */
	void onComplete(Task2<TResult> taskObj);

}
