package hec.script;

/**
 * Runs a ScriptJob's script in the client (the script engine opens it through the client's file manager).
 */
public class ClientScriptJobTask extends hec.model.JobTask {
    private static final long serialVersionUID = 1L;

    public ClientScriptJobTask() {
    }

    public ClientScriptJobTask(ScriptJob job) {
        super(job);
    }

    protected String runJob() throws Exception {
        ScriptJob job = (ScriptJob) _job;
        int rc = ScriptEngine.engine().execute(job.getScriptFile(), job.getUser(), job.getName());
        return rc == ScriptEngine.SUCCESS ? "Completed" : "Failed (" + rc + ")";
    }
}
