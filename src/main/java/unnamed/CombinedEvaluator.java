/*
 * Combines child element evaluators: OrEvaluator matches when any child matches and AndEvaluator
 * when every child matches. Both check children in list order and stop at the first decisive
 * result. count caches the list size and bounds the match loops, so code that changes evaluators
 * directly must call updateCount before matching.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

abstract class CombinedEvaluator extends ElementEvaluator {

  /**
   * Lags behind the list until updateCount runs.
   */
  int count = 0;
  final ArrayList<ElementEvaluator> evaluators = new ArrayList<ElementEvaluator>();

  CombinedEvaluator() {
  }
  
  CombinedEvaluator(Collection<ElementEvaluator> evaluators) {
    this();
    this.evaluators.addAll(evaluators);
    updateCount();
  }

  /**
   * Replaces the last Evaluator with this Evaluator.
   * @param e Evaluator to replace with
   */
  void replaceLast(ElementEvaluator e) {
    // Leaves count unchanged since the list size stays the same; with no evaluators the index is
    // -1 and this throws.
    evaluators.set(count - 1, e);
  }

  /**
   * Returns the last Evaluator without removing it, or null if there is none.
   */
  ElementEvaluator pop() {
    return count > 0 ? evaluators.get(count - 1) : null;
  }

  void updateCount() {
    count = evaluators.size();
  }

  /**
   * Or evaluator: OR together selectors
   */
  final static class OrEvaluator extends CombinedEvaluator {
    OrEvaluator() {
      super();
    }

    OrEvaluator(Collection<ElementEvaluator> evaluators) {
      if (count > 1)
        this.evaluators.add(new CombinedEvaluator.AndEvaluator(evaluators));
      else // 0 or 1
        this.evaluators.addAll(evaluators);
      updateCount();
    }

    OrEvaluator(ElementEvaluator... evaluators) {
      this(Arrays.asList(evaluators));
    }

    @Override
    public boolean matches(HtmlElement root, HtmlElement element) {
      // An empty Or matches nothing.
      for (int i = 0; i < count; i++) {
        ElementEvaluator s = evaluators.get(i);
        if (s.matches(root, element)) {
          return true;
        }
      }
      return false;
    }

    public void add(ElementEvaluator e) {
      // updateCount brings the new evaluator inside the loop bound of matches.
      evaluators.add(e);
      updateCount();
    }

    @Override
    public String toString() {
      // Alternatives are separated by a comma, as in a selector group.
      return StringHelper.join(evaluators, ", ");
    }
  }

  final static class AndEvaluator extends CombinedEvaluator {

    AndEvaluator(Collection<ElementEvaluator> evaluators) {
      super(evaluators);
    }

    AndEvaluator(ElementEvaluator... evaluators) {
      this(Arrays.asList(evaluators));
    }

    @Override
    public boolean matches(HtmlElement root, HtmlElement element) {
      // An empty And matches every element.
      for (int i = 0; i < count; i++) {
        ElementEvaluator s = evaluators.get(i);
        if (!s.matches(root, element)) {
          return false;
        }
      }
      return true;
    }

    @Override
    public String toString() {
      return StringHelper.join(evaluators, " ");
    }
  }
}
