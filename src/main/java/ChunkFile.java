import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class ChunkFile {

    final ChunkFolder store;

    public double offsetX;
    public double offsetY;
    public int chunkX;
    public int chunkZ;
    public int entryCount;
    public ArrayList<QuantizedMatrix> entries;

    public boolean valid;
    public ChunkFile(ChunkFolder store) {
        this.store = store;

        entryCount = 0;
        entries = new ArrayList<QuantizedMatrix>();
        valid = true;
    }

    public ChunkFile(ChunkFolder store, String filename, boolean loadEntries) {
        this.store = store;
        entryCount = 0;
        entries = new ArrayList<QuantizedMatrix>();
        valid = true;

        try (RandomAccessFile fileData = new RandomAccessFile(filename, strings[0])) {
            valid = false;
            boolean readOK = true;

            int fileTypeID = fileData.readInt();
            if(fileTypeID != 838383) { readOK = false; }
            int versionID = 0;
            if(readOK) {
                versionID = fileData.readInt();
                if(versionID != 1000) { readOK = false; }
            }

            if(readOK) {
                this.entryCount = fileData.readInt();

                this.offsetX = fileData.readDouble();
                this.offsetY = fileData.readDouble();
                this.chunkX = fileData.readInt();
                this.chunkZ = fileData.readInt();
                if(ChunkFolder.debugOnce != 0) {
                    return;
                }
                if(loadEntries == true) {
                    System.out.println(String.format(strings[8], chunkX, chunkZ, entryCount));
                    for(int i = 0; i < entryCount; i++) {
                        if(fileData.getFilePointer() < fileData.length()) {
                            QuantizedMatrix q = new QuantizedMatrix(fileData);
                            entries.add(q);
                            if(ChunkFolder.debugOnce == 0) { continue; }
                        }
                        System.out.println(String.format(strings[7], i, entryCount));
                        if(ChunkFolder.debugOnce != 0) { break; }
                    }
                }
                valid = true;
            }
        } catch(Exception xcpt) {
            ErrorLog.log(xcpt);
            valid = false;
        }
    }

    public void renderTo(DataSet dst) {
        try {
            dst.reset(false);
            int colOffsetX = dst.getColumns().addColumn(strings[3], strings[2], DataType.Int);
            int colOffsetY = dst.getColumns().addColumn(strings[3], strings[5], DataType.Int);
            int colSize = dst.getColumns().addColumn(strings[3], strings[4], DataType.Int);

            float[] valsData = new float[10];

            for(QuantizedMatrix q : entries) {
                Series dstRecord = dst.addRecord();
                dstRecord.getRow().setInt(colOffsetX, q.offset);
                dstRecord.getRow().setInt(colOffsetY, q.interval);
                dstRecord.getRow().setInt(colSize, q.channelCount);
                if(q.quantizedData.length != valsData.length) {
                    valsData = new float[q.quantizedData.length];
                }
                q.dequantizeInto(valsData);
                dstRecord.getBuffer().setValues(valsData, valsData.length);
                dstRecord.getBuffer().setMin(q.minValue);
                dstRecord.getBuffer().setMax(q.maxValue);

                if(ChunkFolder.debugOnce != 0) { break; }
            }

        } catch(Exception xcpt) {
            ErrorLog.log(xcpt);
        }
    }

    public void save() {
        try {
            int fileTypeID = 838383;
            int versionID = 1000;

            String filename = store.getChunkPath(this.chunkX, this.chunkZ);
            if(this.entryCount < 1) {
                if(FileUtil.exists(filename)) {
                    FileUtil.delete(filename);
                }
                return;
            }

            try (RandomAccessFile file = new RandomAccessFile(filename, strings[0])) {
                file.writeInt(fileTypeID);
                file.writeInt(versionID);
                file.writeInt(entryCount);
                file.writeDouble(offsetX);
                file.writeDouble(offsetY);
                file.writeInt(chunkX);
                file.writeInt(chunkZ);
            }

            System.out.println(String.format(strings[1], chunkX, chunkZ, entryCount, entries.size()));
        } catch(Exception xcpt) {
            ErrorLog.log(xcpt);
        }
    }

    public void append() {
        try {
            if(entries.size() < 1) { return; }
            int fileTypeID = 838383;
            int versionID = 1000;

            String filename = store.getChunkPath(this.chunkX, this.chunkZ);
            if(FileUtil.exists(filename) == false) {
                try (RandomAccessFile file = new RandomAccessFile(filename, strings[0])) {
                    file.writeInt(fileTypeID);
                    file.writeInt(versionID);
                    file.writeInt(entryCount);
                    file.writeDouble(offsetX);
                    file.writeDouble(offsetY);
                    file.writeInt(chunkX);
                    file.writeInt(chunkZ);
                }
            }

            File f = new File(filename);
            try (RandomAccessFile file = new RandomAccessFile(filename, strings[0])) {
                file.seek(f.length());
                for(QuantizedMatrix q : entries) {
                    q.writeTo(file);
                    if(ChunkFolder.debugOnce != 0) { break; }
                }
            }

            this.entryCount += entries.size();
            System.out.println(String.format(strings[6], chunkX, chunkZ, entryCount, entries.size()));
            entries.clear();
        } catch(Exception xcpt) {
            ErrorLog.log(xcpt);
        }
    }

    // strings are stored XOR-masked and unmasked when the class loads
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 14; break;
                case 1: key = 48; break;
                case 2: key = 73; break;
                case 3: key = 78; break;
                default: key = 112; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private final static String[] strings;
    static {
        String[] tmp = new String[9];
        tmp[0] = "\u000e( \b\u001d*\u0019";
        tmp[1] = "B\u0018>$\u001d0?]?w/\u001d![&\u001b5p&\u0004*vw\u0004g\u001eiJ\u0011q!s";
        tmp[2] = "V\u0007'0&r";
        tmp[3] = "V\u0007'0";
        tmp[4] = "S\"?1\u0019r";
        tmp[5] = "V\u001e; 1";
        tmp[6] = "B\u0018>$\u001d.*\u0011&(r\u001c6.g\u00004&\u0004u#s";
        tmp[7] = "\u001a7\u00149.\rnb\u0011? \u001am.\u001a-$ L ";
        tmp[8] = "\u001a.0\u001d& r\u0010( \b\u001d*\u0019j\u0001)]\n-w\u00036Wh\u001f%";
        for(int n = 0; n < tmp.length; n++) {
            tmp[n] = decode(tmp[n]);
        }
        strings = tmp;
    }
}
