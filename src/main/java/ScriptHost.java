import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * The program's script engine (JavaScript through javax.script); hands out modules that run scripts on it.
 */
public class ScriptHost {
    protected ScriptEngine engine = new ScriptEngineManager().getEngineByName("javascript");

    public ScriptModule getModule() {
        return new ScriptModule(engine);
    }
}
