/*
 * Presents an ItemModel: its size is the model's value passed through DurationFormatter.format,
 * and an action hands that same raw value to the injected ActionHandler.
 */
package unnamed;

public class ActionItemPresenter extends ItemPresenter<ItemModel> {

    private final ActionHandler actionHandler;

    public ActionItemPresenter(ItemModel model, ActionHandler actionHandler) {
        super(model);
        this.actionHandler = actionHandler;
    }

    @Override
    public int getSize() {
        return DurationFormatter.format(this.model.getValue());
    }

    @Override
    public void onAction() {
        this.actionHandler.handleAction(this.model.getValue());
    }
}
