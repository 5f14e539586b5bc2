/*
 * A drawable container that shows the first child whose state set matches the current view state.
 * The child state sets sit in the shared StateListState, parallel to the container's children by
 * index. onStateChange searches them and falls back to a wildcard entry, and mutate deep-copies
 * them so later edits no longer touch the shared arrays. The constructors, theme application and
 * cloning all go through setConstantState, which also caches the typed state.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.StateSet;

@SuppressLint("RestrictedAPI")
class StateListDrawable extends BaseDrawableContainer {
    private StateListState stateList;
    private boolean mutated;

    /**
     * With null state nothing is installed, so stateList stays null until setConstantState runs;
     * onStateChange and mutate need it set.
     */
    StateListDrawable(StateListState state) {
        if (state != null) {
            setConstantState(state);
        }
    }

    /**
     * Copies the given state into a new one owned by this drawable, then selects a child for the
     * current state at once.
     */
    StateListDrawable(StateListState state, Resources res) {
        setConstantState(new StateListState(state, this, res));
        onStateChange(getState());
    }

    @Override
    public void applyTheme(Resources.Theme t) {
        super.applyTheme(t);
        // Selects the child for the current state again after the theme is applied.
        onStateChange(getState());
    }

    @Override
    void setConstantState(BaseDrawableContainer.ContainerState state) {
        super.setConstantState(state);
        // Only a StateListState is cached; any other container state leaves stateList as it was.
        if (state instanceof StateListState) {
            stateList = (StateListState) state;
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    StateListState cloneConstantState() {
        return new StateListState(stateList, this, null);
    }

    /**
     * Extracts state sets from the provided {@link AttributeSet}.
     *
     * @param attrs An {@link AttributeSet} to read the states from.
     * @return An array of state sets.
     */
    int[] extractStateSet(AttributeSet attrs) {
        int count = attrs.getAttributeCount();
        int[] states = new int[count];
        int stateCount = 0;

        for (int i = 0; i < count; i++) {
            final int attrResId = attrs.getAttributeNameResource(i);
            // Skips unnamed attributes and the id and drawable attributes, which are not states.
            if (attrResId != 0
                    && attrResId != android.R.attr.id
                    && attrResId != android.R.attr.drawable) {
                // A true attribute adds its resource id and a false one adds the negated id, so
                // state_pressed=false becomes -state_pressed, meaning that state must not be set.
                states[stateCount++] = attrs.getAttributeBooleanValue(i, false)
                        ? attrResId : -attrResId;
            }
        }

        // Shrinks the array to the states actually kept.
        return StateSet.trimStateSet(states, stateCount);
    }


    @Override
    public Drawable mutate() {
        // Deep-copies the state sets only once, and only when the container's mutate returned this
        // drawable.
        if (!mutated && super.mutate() == this) {
            stateList.mutate();
            mutated = true;
        }
        return this;
    }


    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean changed = super.onStateChange(stateSet);
        int idx = stateList.findStateIndex(stateSet);
        if (idx < 0) {
            // With no match, falls back to the first entry whose set matches the wildcard, such as
            // an item with no states.
            idx = stateList.findStateIndex(StateSet.WILD_CARD);
        }
        // selectDrawable is evaluated first so short-circuiting never skips it; the result is true
        // if either the selection or the base state handling changed anything.
        return selectDrawable(idx) || changed;
    }

    static class StateListState extends BaseDrawableContainer.ContainerState {
        int[][] stateSets;

        StateListState(StateListState orig, StateListDrawable owner,
                       Resources res) {
            super(orig, owner, res);
            if (orig != null) {
                // The array is shared with the original until mutate copies it.
                stateSets = orig.stateSets;
            } else {
                stateSets = new int[getCapacity()][];
            }
        }

        /**
         * The first match in child order wins, so more specific sets must be added before general
         * ones.
         */
        int findStateIndex(int[] stateSet) {
            final int[][] stateSets = this.stateSets;
            final int N = getChildCount();
            for (int i = 0; i < N; i++) {
                if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Drawable newDrawable() {
            return new StateListDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new StateListDrawable(this, res);
        }

        @Override
        public void growArray(int oldSize, int newSize) {
            super.growArray(oldSize, newSize);
            final int[][] newStateSets = new int[newSize][];
            // Keeps the existing sets at their indexes; the new tail slots stay null.
            System.arraycopy(stateSets, 0, newStateSets, 0, oldSize);
            stateSets = newStateSets;
        }

        @Override
        void mutate() {
            final int[][] stateSets = this.stateSets;
            final int[][] newStateSets = new int[stateSets.length][];
            for (int i = stateSets.length - 1; i >= 0; i--) {
                // Clones each set so the copy owns its arrays; null slots stay null.
                newStateSets[i] = stateSets[i] != null ? stateSets[i].clone() : null;
            }
            this.stateSets = newStateSets;
        }

        int addStateSet(int[] stateSet, Drawable drawable) {
            final int pos = addChild(drawable);
            // Stores the set at the index addChild gave the drawable, which keeps the two arrays
            // aligned.
            stateSets[pos] = stateSet;
            return pos;
        }
    }
}
