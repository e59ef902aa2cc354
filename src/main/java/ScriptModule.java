import javax.script.ScriptEngine;

/**
 * Runs a script on a data set: the script sees the data set as the variable data.
 */
public class ScriptModule {
    protected ScriptEngine engine;

    public ScriptModule(ScriptEngine engine) {
        this.engine = engine;
    }

    public void load(DataSet data, String script) throws Exception {
        engine.put("data", data);
        engine.eval(script);
    }
}
