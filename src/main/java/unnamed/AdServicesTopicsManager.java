/*
 * Builds the base topics manager on the platform TopicsManager system service: the constructor
 * rejects a null context, fetches the service by class from it, fails if none is returned, then
 * passes it to the superclass.
 */
package unnamed;

import android.adservices.topics.TopicsManager;
import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint({"NewApi", "ClassVerificationFailure"})
public final class AdServicesTopicsManager extends androidx.privacysandbox.ads.adservices.topics.a {
    /**
     * 创建一个新的 AdServicesTopicsManager 实例。
     *
     * @param context 应用程序上下文。用于获取系统服务。
     */
    public AdServicesTopicsManager(Context context) {
        ArgChecks.checkNotNullParameter(context, "context");
        TopicsManager devInfo = (TopicsManager) context.getSystemService(TopicsManager.class);
        ArgChecks.checkNotNullExpressionValue(devInfo, "context.getSystemService…opicsManager::class.java)");
        super(devInfo);
    }
}
