package unnamed;

import org.json.JSONObject;

final class ReportTask extends AsyncTask2 {
    final SettingsOwner owner;
    final JSONObject params;

    ReportTask(SettingsOwner owner, JSONObject params) {
        super(owner, false);
        this.owner = owner;
        this.params = params;
    }

    @Override
    protected final void doWork() throws TaskException {
        SettingsOwner.getService(this.owner).report(this.getHandle(), 0, -1L, null, 1, null, null, this.params);
    }
}
