package unnamed;

import androidx.transition.Transition;

/**
 * 无操作过渡监听器
 */
public class NoOpTransitionListener implements Transition.TransitionListener {

    /**
     * 过渡动画开始时调用的方法
     * @param transition 过渡动画
     */
    @Override
    public void onTransitionStart(Transition transition) {
        // No-op
    }

    /**
     * 过渡动画结束时调用的方法
     * @param transition 过渡动画
     */
    @Override
    public void onTransitionEnd(Transition transition) {
        // No-op
    }

    /**
     * 过渡动画取消时调用的方法
     * @param transition 过渡动画
     */
    @Override
    public void onTransitionCancel(Transition transition) {
        // No-op
    }

    @Override
    public void onTransitionPause(Transition transition) {
        // No-op
    }

    /**
     * 过渡动画重新开始时调用的方法
     * @param transition 过渡动画
     */
    @Override
    public void onTransitionResume(Transition transition) {
        // No-op
    }
}
