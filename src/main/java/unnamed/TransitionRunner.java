/*
 * Starts a transition on a view group at its next draw. beginDelayedTransition marks the root as
 * pending, pauses any transitions already running on it, marks a clone of the given or default
 * transition as running there and attaches a GroupListener. On the root's next pre-draw, the
 * listener records the transition in the per-thread running map, resumes the paused transitions
 * and runs the new one's animators. If the root detaches first, the detach handler runs instead.
 * pendingGroups is static and shared, while the running map is kept per thread.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TransitionRunner {
    /**
     * A shared default used when the caller passes null; it is cloned before use like any other
     * transition.
     */
    private static Transition defaultTransition = new FadeTransition();
    /**
     * For each thread, the map of running transitions per root, held weakly so it can be collected
     * once nothing else references it.
     */
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> threadTransitions = new ThreadLocal<>();

    /**
     * Roots waiting for their next pre-draw; this list is static and not per thread, unlike the
     * running map.
     */
    static ArrayList<ViewGroup> pendingGroups = new ArrayList<>();

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        // A root that is already pending is skipped, so repeated calls before the next draw start
        // only one transition; the h.V check must also pass.
        if (!pendingGroups.contains(sceneRoot) && androidx.core.view.h.V(sceneRoot)) {
            pendingGroups.add(sceneRoot);
            if (transition == null) {
                transition = defaultTransition;
            }

            transition = transition.clone();
            playTransition(sceneRoot, transition);
            SceneRoot.enter(sceneRoot, null);
            addTransitionListeners(sceneRoot, transition);
        }
    }

    static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> runningTransitions =
                threadTransitions.get();
        if (runningTransitions != null) {
            ArrayMap<ViewGroup, ArrayList<Transition>> transitions = runningTransitions.get();
            if (transitions != null) {
                return transitions;
            }
        }

        // Reached when nothing is stored for this thread or the weak reference was cleared; the
        // new empty map replaces it, so earlier entries are lost.
        ArrayMap<ViewGroup, ArrayList<Transition>> transitions = new ArrayMap<>();
        runningTransitions = new WeakReference<>(transitions);
        threadTransitions.set(runningTransitions);
        return transitions;
    }

    private static void addTransitionListeners(ViewGroup sceneRoot, Transition transition) {
        if (transition != null && sceneRoot != null) {
            final GroupListener groupListener = new GroupListener(transition, sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(groupListener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(groupListener);
        }
    }

    private static void playTransition(ViewGroup sceneRoot, Transition transition) {
        final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions = getRunningTransitions();
        final ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
        // Every transition already running on this root is paused; onPreDraw or a detach later
        // resumes them.
        if (currentTransitions != null && currentTransitions.size() > 0) {
            for (Transition currentTransition : currentTransitions) {
                currentTransition.pause(sceneRoot);
            }
        }

        if (transition != null) {
            transition.setRunning(sceneRoot, true);
        }

        SceneRoot currentScene = SceneRoot.getCurrent(sceneRoot);
        if (currentScene != null) {
            currentScene.exit();
        }
    }


    /**
     * Inner class that listens for attaching and detaching events, and preDraw events, for a
     * particular SceneRoot view
     */
    private static class GroupListener
            implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

        // The SceneRoot view that it listens to
        ViewGroup sceneRoot;
        Transition transition;

        GroupListener(Transition transition, ViewGroup root) {
            this.transition = transition;
            sceneRoot = root;
        }

        private void removeListeners() {
            sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            sceneRoot.removeOnAttachStateChangeListener(this);
        }

        // Starts the pending transition on the first draw and resumes the ones it interrupted
        @Override
        public boolean onPreDraw() {
            // Listeners are removed first, so this runs only once per beginDelayedTransition call.
            removeListeners();

            // Nothing to start if the scene root is no longer pending
            if (!pendingGroups.remove(sceneRoot)) {
                return true;
            }

            final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
                    TransitionRunner.getRunningTransitions();
            ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
            ArrayList<Transition> previousRunningTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<>();
                runningTransitions.put(sceneRoot, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // Copied before the new transition is added, so only the transitions paused
                // earlier are resumed below.
                previousRunningTransitions = new ArrayList<>(currentTransitions);
            }
            currentTransitions.add(transition);
            // When the transition ends, it removes itself from the root's list in the captured map
            // and drops this listener.
            transition.addListener(new NoOpTransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
                    currentTransitions.remove(transition);
                    transition.removeListener(this);
                }
            });
            transition.setRunning(sceneRoot, false);
            if (previousRunningTransitions != null) {
                for (Transition runningTransition : previousRunningTransitions) {
                    runningTransition.resume(sceneRoot);
                }
            }
            transition.runAnimators(sceneRoot);

            // Always returns true, so the frame is drawn.
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        // Drops the pending transition, resumes the running ones and cancels this transition
        @Override
        public void onViewDetachedFromWindow(View v) {
            removeListeners();
            pendingGroups.remove(sceneRoot);
            final ArrayList<Transition> currentTransitions =
                    getRunningTransitions().get(sceneRoot);
            if (currentTransitions != null && currentTransitions.size() > 0) {
                for (Transition currentTransition : currentTransitions) {
                    currentTransition.resume(sceneRoot);
                }
            }
            transition.cancel(true);
        }
    }
}
