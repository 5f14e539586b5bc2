package unnamed;

/**
 * One app-open ad placement handed out by BaseApplication.getPanels(): OpenAdLoader tries the
 * panels' unit ids in list order.
 */
public class Panel {
    public final String unitId;

    public Panel(String unitId) {
        this.unitId = unitId;
    }
}
