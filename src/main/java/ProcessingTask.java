/**
 * Runs a chain of processing stages held in a ConfigStore, with stage 0 acting as the record
 * source. prepare checks that the source stage exists, has a source and is complete, then gives
 * every stage the same ProcessState and initializes each one in order. accepts calls prepare,
 * pulls records from the source one by one and passes each through stages 1 onward, reporting the
 * source's progress and status after each record. Any failure is reported by setting comment,
 * setting enabled to true and returning false. The static failureCount is shared by all instances
 * and stops both loops once it is nonzero.
 */
public class ProcessingTask extends StoredItem {

    /**
     * Stage 0 produces records, and stages from index 1 transform them in order.
     */
    public ConfigStore stages;
    /**
     * Set by prepare, so accepts works with it only after prepare succeeds.
     */
    protected BasePlugin currentStage;
    /**
     * One instance shared by every stage, assigned during prepare.
     */
    public ProcessState sharedState = new ProcessState();
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] table = new String[8];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (at < limit) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 105;
                                break;
                            case 1:
                                key = 104;
                                break;
                            case 2:
                                key = 122;
                                break;
                            case 3:
                                key = 101;
                                break;
                            default:
                                key = 65;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int end = limit;
                    // Same slot chain as above, with 8 slots: the default branch fills slot 0 and
                    // case 6 fills slot 7 and publishes the table.
                    switch (current) {
                        case 0:
                            target[slot] = decoded;
                            target = table;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[slot] = decoded;
                            target = table;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[slot] = decoded;
                            target = table;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[slot] = decoded;
                            target = table;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[slot] = decoded;
                            target = table;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[slot] = decoded;
                            target = table;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[slot] = decoded;
                            strings = table;
                            break outer;
                        default:
                            target[slot] = decoded;
                            target = table;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * While failureCount is nonzero, each construction flips AppContext.statusFlag, and that flag
     * decides whether prepare counts exceptions.
     */
    public ProcessingTask() {
        super();
        locked = false;
        name = strings[0];
        visible = false;
        maxLength = 512;

        if (failureCount != 0) {
            AppContext.statusFlag = !AppContext.statusFlag;
        }
    }

    @Override
    protected void onLoaded() {
        try {
            name = settings.getString(
                strings[2],
                strings[1]);
            visible = settings.getBoolean(
                strings[4],
                false);
            locked = settings.getBoolean(
                strings[3],
                false);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Each early false return leaves the stages untouched. Stage initialization stops at the first
     * stage after which failureCount is nonzero, yet true is still returned.
     */
    protected boolean prepare() {
        try {
            if (stages.getCount() < 1) {
                comment = strings[6];
                enabled = true;
                return false;
            }

            currentStage = stages.getStage(0);
            if (!currentStage.hasSource()) {
                comment = strings[5];
                enabled = true;
                return false;
            }
            if (!currentStage.isComplete()) {
                comment = strings[7];
                enabled = true;
                return false;
            }
            sharedState.active = true;

            for (int i = 0; i < stages.getCount(); i++) {
                // The shared state is assigned before initialize, so each stage can already use it
                // during initialization.
                stages.getStage(i).state = sharedState;
                stages.getStage(i).initialize();
                // failureCount is static, so a failure recorded by any task also stops this loop.
                if (failureCount != 0) {
                    break;
                }
            }
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            comment = e.getMessage();
            enabled = true;
            // Exceptions are counted only while AppContext.statusFlag is set.
            if (AppContext.statusFlag) {
                failureCount++;
            }
            return false;
        }
    }

    @Override
    public boolean accepts(ProgressListener listener) {
        try {
            if (!prepare()) {
                return false;
            }
            // Each record from the first stage is passed through the remaining stages in order.
            while (currentStage.hasNext() && !dirty) {
                DataSet data = currentStage.next();
                for (int i = 1; i < stages.getCount(); i++) {
                    BasePlugin stage = stages.getStage(i);
                    stage.setInput(data);
                    // Output 0 of each stage becomes the input of the next one.
                    data = stage.getOutput(0);
                    // Only the rest of this record's stages are skipped here; the check below then
                    // ends the outer loop.
                    if (failureCount != 0) {
                        break;
                    }
                }

                listener.setProgress(currentStage.getProgress());
                listener.setStatus(currentStage.status);
                if (failureCount != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            comment = e.getMessage();
            enabled = true;
            return false;
        }
        return true;
    }
    /**
     * Static and shared by every task; in this class it is only ever incremented, never reset.
     */
    public static int failureCount;
}
