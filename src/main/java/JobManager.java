/*
 * Manages background jobs kept under a work directory, where each job has an index file holding a
 * Recording and a meta file holding a Message, both named from the job id. createJobForClass
 * writes these two files and then either spawns a separate process that runs the located service,
 * or calls startTask. startTask reads both files back, builds the Job class reflectively and runs
 * it on a JobThread registered in the shared TaskList. Record and name operations are forwarded to
 * a lazily created JobStore, and failures are logged with a fallback value returned. resolveFile
 * must find the service before a process launch can succeed.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class JobManager {

    /**
     * Set by the first getInstance call; every later call returns that same object.
     */
    static JobManager instance;

    String serviceDir = "";
    String serviceName = "";
    String servicePath = "";
    /**
     * Set only by resolveFile; createJobForClass refuses to spawn a process while this is false.
     */
    boolean serviceFound = false;
    /**
     * Holds the last lookup failure from resolveFile, whether it was a miss or a thrown exception.
     */
    Exception serviceError = null;
    /**
     * When non-empty, this replaces the home directory as the base that getWorkDir appends its
     * folder to.
     */
    String workDirOverride = "";
    /**
     * An empty value makes getOutputDir fall back to OUTPUT_FOLDER under the home directory.
     */
    String outputDir = "";
    /**
     * Every JobThread started by startTask is added here, and getRunner exposes it as a
     * TaskRegistry.
     */
    TaskList taskList = new TaskList();
    /**
     * Created on the first successful getBackend call and reused afterwards.
     */
    JobStore backend = null;
    public static final String OUTPUT_FOLDER;
    private static final String[] STRINGS;

    static {
        // Fills the lookup table once at class load; the slots serve as file suffixes,
        // command-line flags and message prefixes in the methods below.
        OUTPUT_FOLDER = decode("");
        String[] strings = new String[19];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        strings[13] = decode("");
        strings[14] = decode("");
        strings[15] = decode("");
        strings[16] = decode("");
        strings[17] = decode("");
        strings[18] = decode("");
        STRINGS = strings;
    }

    // XORs each character with a five-entry repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded results share one String instance.
        return new String(chars).intern();
    }

    JobManager() {
    }

    public static JobManager getInstance() {
        if (instance == null) {
            instance = new JobManager();
        }
        return instance;
    }

    public void insertRecord(Recording record) {
        try {
            // Errors from creating the store or from the insert itself are logged, not propagated,
            // so callers get no signal of failure.
            getBackend().insertRecord(record);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void removeRecord(Recording record) {
        try {
            getBackend().removeRecord(record);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void attachItem(String name, JobItem item) {
        try {
            getBackend().attachItem(name, item);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public boolean containsRecord(Recording record) {
        boolean b;
        try {
            // Returns false both when the record is absent and when the store can't be reached, so
            // callers can't tell the two cases apart.
            b = getBackend().containsRecord(record);
        } catch (Exception e) {
            ErrorLog.log(e);
            b = false;
        }
        return b;
    }

    public boolean detachItem(String name, JobItem item) {
        boolean b;
        try {
            // A failure to reach the store reads as false, the same as a detach that did nothing.
            b = getBackend().detachItem(name, item);
        } catch (Exception e) {
            ErrorLog.log(e);
            b = false;
        }
        return b;
    }

    public void deleteItem(JobItem item) {
        try {
            getBackend().deleteItem(item);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public TaskRegistry getRunner() {
        return this.taskList;
    }

    /**
     * Building the store also creates the work directory through getWorkDir; if that throws,
     * nothing is cached and the next call tries again.
     */
    public JobStore getBackend() throws Exception {
        try {
            if (this.backend == null) {
                this.backend = new JobStore(getWorkDir());
            }
        } catch (Exception e) {
            throw e;
        }
        return this.backend;
    }

    public void removeNames(ArrayList<String> names) {
        boolean breakLoops = Recording.fastPath;
        try {
            // A null list is a no-op; each name goes through removeName, which logs its own
            // failure, so one bad name doesn't stop the rest.
            if (names == null) {
                return;
            }

            int i = 0;
            do {
                try {
                    if (i >= names.size()) {
                        break;
                    }
                } catch (Exception e) {
                    throw e;
                }
                String name = names.get(i);
                removeName(name);
                i++;
            } while (!breakLoops);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void removeName(String name) {
        try {
            getBackend().removeName(name);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public Recording loadItem(String name) {
        Recording record;
        try {
            // Callers must handle null, which stands for both a missing item and an unreachable
            // store.
            record = getBackend().loadItem(name);
        } catch (Exception e) {
            ErrorLog.log(e);
            record = null;
        }
        return record;
    }

    public ArrayList<String> queryNames(RecordState state) {
        ArrayList<String> list;
        try {
            list = getBackend().queryNames(state);
        } catch (Exception e) {
            ErrorLog.log(e);
            // A failed query yields an empty list rather than null.
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<String> listNames() {
        ArrayList<String> names = new ArrayList<>();
        try {
            // The empty list created above is always replaced, either by the store result or by a
            // fresh empty list on failure.
            names = getBackend().listNames();
        } catch (Exception e) {
            ErrorLog.log(e);
            names = new ArrayList<>();
        }
        return names;
    }

    public void startTask(String id, String className) throws Exception {
        // Both files must already exist, as written by createJobForClass; a missing one aborts
        // with a message ending in the id before anything is loaded.
        String indexFile = getIndexFile(id);
        String metaFile = getMetaFile(id);
        File indexHandle = new File(indexFile);
        File metaHandle = new File(metaFile);
        try {
            if (!indexHandle.exists()) {
                throw new Exception(STRINGS[10] + id);
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            if (!metaHandle.exists()) {
                throw new Exception(STRINGS[9] + id);
            }
        } catch (Exception e) {
            throw e;
        }
        Recording record = Recording.load(indexFile);
        Message message = new Message();
        message.readFrom(metaFile);
        // The name is passed through ClassNames.resolve before loading, and the class needs a
        // public no-argument constructor; anything that isn't a Job is rejected.
        Class<?> taskClass = Class.forName(ClassNames.resolve(className));
        Object runner = taskClass.newInstance();
        try {
            if (!(runner instanceof Job)) {
                throw new Exception(STRINGS[3] + className + "");
            }
        } catch (Exception e) {
            throw e;
        }
        Job job = (Job) runner;
        // The thread is added to the task list before it starts, so the list already holds it when
        // the job begins running.
        JobThread thread = new JobThread(job, message, record, indexFile);
        this.taskList.add(thread);
        thread.start();
    }

    public String getDataFile(String id) throws Exception {
        String base = getWorkDir();
        // Each job file is workDir/id plus a fixed suffix for its kind, so one id maps to four
        // sibling files; every call may create the work directory.
        return base + File.separator + id + STRINGS[16];
    }

    public String getIndexFile(String id) throws Exception {
        String base = getWorkDir();
        return base + File.separator + id + STRINGS[18];
    }

    public String getMetaFile(String id) throws Exception {
        String base = getWorkDir();
        return base + File.separator + id + STRINGS[12];
    }

    public String getTempFile(String id) throws Exception {
        String base = getWorkDir();
        return base + File.separator + id + STRINGS[11];
    }

    public void setOutputDir(String dir) throws Exception {
        File target = new File(dir);
        try {
            if (!target.exists()) {
                try {
                    // The directory is created before it is stored, so a failed mkdirs throws and
                    // leaves the previous value in place.
                    if (!target.mkdirs()) {
                        throw new Exception(STRINGS[1] + dir);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        this.outputDir = dir;
    }

    public String getOutputDir() throws Exception {
        String result;
        // The explicit directory wins when set; otherwise home/OUTPUT_FOLDER is used, and either
        // one is created if missing, so an unwritable location throws instead of returning a path.
        if (!this.outputDir.equals("")) {
            File explicit = new File(this.outputDir);
            try {
                if (!explicit.exists()) {
                    try {
                        if (!explicit.mkdirs()) {
                            throw new Exception(STRINGS[1] + this.outputDir);
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                }
            } catch (Exception ex) {
                throw ex;
            }
            result = this.outputDir;
        } else {
            String userHome = AppContext.getInstance().getHomeDir();
            userHome = userHome + File.separator + OUTPUT_FOLDER;
            File defaultDir = new File(userHome);
            try {
                if (!defaultDir.exists()) {
                    try {
                        if (!defaultDir.mkdirs()) {
                            throw new Exception(STRINGS[1] + userHome);
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                }
            } catch (Exception ex) {
                throw ex;
            }
            result = userHome;
        }
        return result;
    }

    String getWorkDir() throws Exception {
        String userHome = AppContext.getInstance().getHomeDir();
        // The override takes the place of the home directory, and the same subfolder is appended
        // to whichever base applies.
        if (!this.workDirOverride.equals("")) {
            userHome = this.workDirOverride;
        }
        String workDir = userHome + File.separator + STRINGS[0];
        File handle = new File(workDir);
        try {
            if (!handle.exists()) {
                try {
                    if (!handle.mkdirs()) {
                        throw new Exception(STRINGS[1] + workDir);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        return workDir;
    }

    public String getPathArg(String[] args) {
        boolean breakLoops = Recording.fastPath;
        if (args == null) {
            return "";
        }
        int idx = 0;
        do {
            // Scans overlapping flag/value pairs while idx stays below args.length - 1, so
            // args[idx + 1] is always in range and a flag in the last slot is ignored. For
            // example, {a, F, /log} returns /log when F matches. A null array or one with fewer
            // than two entries returns an empty string.
            if (idx >= args.length - 1) {
                return "";
            }
            String flag = args[idx];
            String value = args[idx + 1];
            if (flag.equals(STRINGS[5])) {
                return value;
            }
            idx++;
        } while (!breakLoops);
        return "";
    }

    public String getIdArg(String[] args) {
        boolean breakLoops = Recording.fastPath;
        if (args == null) {
            return "";
        }
        int idx = 0;
        do {
            if (idx >= args.length - 1) {
                return "";
            }
            String flag = args[idx];
            String value = args[idx + 1];
            // Same pair scan as getPathArg, but this one matches the id flag.
            if (flag.equals(STRINGS[7])) {
                return value;
            }
            idx++;
        } while (!breakLoops);
        return "";
    }

    public String getClassArg(String[] args) {
        boolean breakLoops = Recording.fastPath;
        if (args == null) {
            return "";
        }
        int idx = 0;
        do {
            if (idx >= args.length - 1) {
                return "";
            }
            String flag = args[idx];
            String value = args[idx + 1];
            // Same pair scan, matching the class flag whose value names the Job class.
            if (flag.equals(STRINGS[2])) {
                return value;
            }
            idx++;
        } while (!breakLoops);
        return "";
    }

    public boolean hasRequiredArgs(String[] args) {
        boolean result = false;
        try {
            String className = getClassArg(args);
            String taskId = getIdArg(args);
            try {
                // True only when both the class and id values are non-empty; the path flag is
                // optional.
                if (!className.equals("") && !taskId.equals("")) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void runFromArgs(String[] args) {
        try {
            String className = getClassArg(args);
            String taskId = getIdArg(args);
            String logPath = getPathArg(args);
            try {
                // A log path longer than one character redirects ErrorLog before the task starts;
                // any failure here or in startTask is printed, not thrown.
                if (logPath.length() > 1) {
                    ErrorLog.getInstance().setLogFile(logPath);
                }
            } catch (Exception e) {
                throw e;
            }
            startTask(taskId, className);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String createJob(Job newTask, boolean startNow) throws Exception {
        // Only the job's class name and message are used; this instance is not run, and
        // createJobForClass builds a new one.
        Message message = newTask.getMessage();
        String className = newTask.getClass().getName();
        return createJobForClass(className, message, startNow);
    }

    // With startNow set, the job is launched through the located service in a separate process.
    public String createJobForClass(String className, Message message, boolean startNow) throws Exception {
        Recording record = new Recording();
        // The new Recording supplies the id that names the index, meta and data files.
        String id = record.getId();
        String indexFile = getIndexFile(id);
        String metaFile = getMetaFile(id);
        // The class is built here only to read getInfo for the title and to reject non-Job classes
        // before any file is written.
        Class<?> taskClass = Class.forName(ClassNames.resolve(className));
        Object runner = taskClass.newInstance();
        try {
            if (!(runner instanceof Job)) {
                throw new Exception(STRINGS[3] + className + "");
            }
        } catch (Exception e) {
            throw e;
        }
        Job job = (Job) runner;
        record.setTitle(job.getInfo());
        // Both files must be written before either launch path runs, since startTask reads them
        // back.
        Recording.save(indexFile, record);
        message.writeTo(metaFile);
        if (startNow) {
            if (!this.serviceFound) {
                throw new Exception(STRINGS[6]);
            }
            String dataFile = getDataFile(id);
            // The child receives the service path followed by id, class and path flag/value pairs
            // that getIdArg, getClassArg and getPathArg parse, with the data file as the path
            // value, which runFromArgs then uses as its log file.
            new ProcessBuilder(STRINGS[4], STRINGS[8], this.servicePath, STRINGS[7], id, STRINGS[2], className, STRINGS[5], dataFile).start();
            // With Recording.fastPath false the id returns right after spawning; otherwise control
            // falls through and the task also starts in this process.
            if (!Recording.fastPath) {
                return id;
            }
        }
        // Reached directly when startNow is false, so the job runs on a thread in this process.
        startTask(id, className);
        return id;
    }

    public void setWorkDirOverride(String dir) {
        this.workDirOverride = dir;
    }

    public String getWorkDirOverride() {
        return this.workDirOverride;
    }

    public void resolveFile(String directory, String name) {
        try {
            // Cleared first, so a failed lookup disables launching even after an earlier success,
            // although the old name and path fields are kept.
            this.serviceFound = false;
            String path = directory + File.separator + name;
            File entry = new File(directory);
            File file = new File(path);
            if (file.exists()) {
                this.serviceName = name;
                this.serviceDir = directory;
                this.servicePath = path;
                this.serviceFound = true;
                return;
            }
            // The fallback searches a fixed folder under the grandparent of directory, or under
            // its parent when there is no grandparent. For example, directory /a/b/c checks
            // /a/b/c/name first and then /a/<folder>/name.
            File fileSource = entry.getAbsoluteFile().getParentFile();
            if (fileSource.getParentFile() != null) fileSource = fileSource.getParentFile();
            String sourceRoot = fileSource.getPath();
            sourceRoot = sourceRoot + File.separator + STRINGS[14];
            String sourcePath = sourceRoot + File.separator + name;
            File sourceFile = new File(sourcePath);
            if (sourceFile.exists()) {
                this.serviceName = name;
                this.serviceDir = directory;
                this.servicePath = sourcePath;
                this.serviceFound = true;
                return;
            }
            // A miss is recorded, not thrown; callers learn of it through serviceFound.
            this.serviceError = new Exception(STRINGS[13] + name + STRINGS[15] + directory);
        } catch (Exception ex) {
            // Unexpected errors are recorded and also rethrown.
            this.serviceError = ex;
            throw ex;
        }
    }

    public String newOutputPath() {
        try {
            // Each call yields a fresh random UUID name under the output directory; if the
            // directory can't be produced, a fixed fallback string is returned.
            return FileUtil.combine(getOutputDir(), UUID.randomUUID().toString());
        } catch (Exception e) {
            ErrorLog.log(e);
            return STRINGS[17];
        }
    }
}
