/*
 * Content node holding a transform's name, hidden flag, type and three animations for position,
 * opacity and rotation. The constructor creates each animation from the transform, registers it
 * with the shape context and subscribes to it. A value change from any of the three is passed on
 * to every listener added through addListener, in the order they were added. setContents ignores
 * its arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TransformAnimation implements ContentNode, ValueListener.Listener {

  private final String name;
  private final boolean hidden;
  private final AnimatableTransform.Type type;

  private final ValueListener<?, Float> positionAnimation;
  private final ValueListener<?, Float> opacityAnimation;
  private final ValueListener<?, Float> rotationAnimation;

  private final List<ValueListener.Listener> listeners = new ArrayList<>();

  public TransformAnimation(ShapeContext context, AnimatableTransform transform) {
    name = transform.getName();
    hidden = transform.isHidden();
    type = transform.getType();
    positionAnimation = transform.getPosition().createAnimation();
    opacityAnimation = transform.getOpacity().createAnimation();
    rotationAnimation = transform.getRotation().createAnimation();
    context.addAnimation(positionAnimation);
    context.addAnimation(opacityAnimation);
    context.addAnimation(rotationAnimation);
    // These subscriptions make onValueChanged fire for changes in any of the three animations.
    positionAnimation.addListener(this);
    opacityAnimation.addListener(this);
    rotationAnimation.addListener(this);
  }

  @Override
  public void onValueChanged() {
    // The size is read on each pass, so a listener added during dispatch is also called in the
    // same round.
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  @Override
  public void setContents(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter) {}

  void addListener(ValueListener.Listener listener) {
    listeners.add(listener);
  }

  public ValueListener<?, Float> getOpacityAnimation() {
    return opacityAnimation;
  }

  public ValueListener<?, Float> getRotationAnimation() {
    return rotationAnimation;
  }

  public ValueListener<?, Float> getPositionAnimation() {
    return positionAnimation;
  }

  AnimatableTransform.Type getType() {
    return type;
  }

  public boolean isHidden() {
    return hidden;
  }
}
