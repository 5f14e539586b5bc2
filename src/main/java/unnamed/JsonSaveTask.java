/*
 * Task that saves the JSON object under its own task id, in the session returned by
 * CastSession2.getSession(owner).
 */
package unnamed;

import org.json.JSONObject;

final class JsonSaveTask extends BaseTask {
    final CastSession2 owner;
    final JSONObject json;

    JsonSaveTask(final CastSession2 owner, final JSONObject json) {
        super(owner, false);
        this.owner = owner;
        this.json = json;
    }

    @Override
    protected final void a() throws TaskException {
        CastSession2.getSession(owner).save(getTaskId(), json);
    }
}
