/*
 * A task that, when executed, passes the base task's listener and a fixed JSON payload to send on
 * the delegate that CastSession2.getDelegate returns for the owning session.
 */
package unnamed;

import org.json.JSONObject;

final class JsonCallbackTask extends BaseTask {

    final JSONObject payload;
    final CastSession2 owner;


    JsonCallbackTask(CastSession2 session, JSONObject json) {
        super(session, false);
        owner = session;
        payload = json;
    }

    @Override
    protected final void execute() throws TaskException {
        CastSession2 session2 = owner;
        CastSession2.getDelegate(session2).send(getListener(), payload);
    }
}
