/*
 * A BaseTask that sends a JSON payload through the owner session's request handler, tagged with
 * this task's request id. Every other send argument is a fixed 0, -1 or null.
 */
package unnamed;

import org.json.JSONObject;

final class JsonRequestTask extends BaseTask {
    final CastSession2 owner;
    final JSONObject payload;

    JsonRequestTask(CastSession2 owner, JSONObject payload) {
        super(owner, false);
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    protected final void perform() throws TaskException {
        CastSession2.getRequestHandler(this.owner).send(this.getRequestId(), 0, -1L, null, -1, null, null, this.payload);
    }
}
