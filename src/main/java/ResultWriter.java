/**
 * The tables a job wrote into a folder: made once they are written, it reads each back, so a file that cannot be read fails the job.
 */
public class ResultWriter {
    public ResultWriter(String folder) throws Exception {
        for (String name : FileUtil.list(folder, false, false)) {
            ArrayDataTable.load(folder, name);
        }
    }
}
