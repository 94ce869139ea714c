package hec.script;

/**
 * Runs a ScriptJob's script on the app server (the script engine reads the server's own files).
 */
public class ServerScriptJobTask extends hec.model.JobTask {
    private static final long serialVersionUID = 1L;
    private transient String _serverUrl;

    public ServerScriptJobTask() {
    }

    public ServerScriptJobTask(ScriptJob job, String serverUrl) {
        super(job);
        _serverUrl = serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        _serverUrl = serverUrl;
    }

    protected String runJob() throws Exception {
        ScriptJob job = (ScriptJob) _job;
        int rc = ScriptEngine.engine().execute(job.getScriptFile(), job.getUser(), job.getName());
        return rc == ScriptEngine.SUCCESS ? "Completed" : "Failed (" + rc + ")";
    }
}
