/*
 * Keeps job recordings as files and, in memory only, lists of items attached under job names. The
 * file for a name comes from JobManager's index-file lookup, while listing scans the folder given
 * here and reads each recording's id. Removing a name deletes its file and drops its attachments.
 */
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The jobs' recordings in the job folder, and items attached to jobs by name.
 */
public class JobStore {
    protected String folder;
    protected HashMap<String, ArrayList<JobItem>> items = new HashMap<String, ArrayList<JobItem>>();

    public JobStore(String folder) {
        this.folder = folder;
    }

    protected String getFile(String name) throws Exception {
        return JobManager.getInstance().getIndexFile(name);
    }

    public void insertRecord(Recording record) throws Exception {
        Recording.save(getFile(record.getId()), record);
    }

    public void removeRecord(Recording record) throws Exception {
        removeName(record.getId());
    }

    public boolean containsRecord(Recording record) throws Exception {
        return FileUtil.exists(getFile(record.getId()));
    }

    public void removeName(String name) throws Exception {
        FileUtil.delete(getFile(name));
        items.remove(name);
    }

    public Recording loadItem(String name) throws Exception {
        return Recording.load(getFile(name));
    }

    // ids of the recordings in the folder
    public ArrayList<String> listNames() throws Exception {
        ArrayList<String> names = new ArrayList<String>();
        // Each file is loaded in full just to read its id; files that load as null are left out.
        for (String path : FileUtil.list(folder, true, false)) {
            Recording record = Recording.load(path);
            if (record != null) names.add(record.getId());
        }
        return names;
    }

    public ArrayList<String> queryNames(RecordState state) throws Exception {
        ArrayList<String> names = new ArrayList<String>();
        for (String name : listNames()) {
            // Every recording is loaded twice here: once in listNames and again by its id.
            if (loadItem(name).getState() == state) names.add(name);
        }
        return names;
    }

    public void attachItem(String name, JobItem item) {
        if (!items.containsKey(name)) items.put(name, new ArrayList<JobItem>());
        items.get(name).add(item);
    }

    public boolean detachItem(String name, JobItem item) {
        // False when the name has no list or the item is not in it.
        return items.containsKey(name) && items.get(name).remove(item);
    }

    public void deleteItem(JobItem item) {
        // Removes the first occurrence from each name's list; emptied lists stay in the map.
        for (ArrayList<JobItem> list : items.values()) list.remove(item);
    }
}
