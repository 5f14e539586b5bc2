package unnamed;

/** Whether the app shows no ads (a paid user). Billing answers unpaid here, so ads stay on. */
public class AdPolicy {
    public static boolean isDisabled() {
        return AppConfig.premium;
    }
}
