import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

public class SampleSeries implements MapLayer {
    protected ArrayList<Segment> entries = new ArrayList<Segment>();
    protected String path;

    /**
     * Creates a new instance of SampleSeries
     */
    public SampleSeries(String path, int count, LineProfile data) {
        final boolean f = ReferenceSurface.flag;

        try {

            // save parameters

            this.path = path;

            int index = 0;

            while (index < count) {
                // allocate entry object

                final Segment entry = new Segment();

                // set the point

                entry.x = data.getPointX(index);
                entry.y = data.getPointY(index);

                // add the entry

                this.entries.add(entry);

                // increment the index

                ++ index;

                if (f) {
                    break;
                }
            }

            if (!FileUtil.exists(this.path)) {
                // file does not yet exist
                // save it

                this.save();
            }
            else {
                // file exists
                // open it and read contents

                final RandomAccessFile file = new RandomAccessFile(this.path, fileMode);
                try {
                final int entryCount = index = file.readInt();

                if (entryCount != count) {
                    file.close();
                    return;
                }

                index = 0;

                while (index < entryCount) {
                    // read the entry

                    final Segment entry = this.entries.get(index);

                    entry.read(file);

                    // increment the index

                    ++ index;

                    if (f) {
                        break;
                    }
                }
                } finally {
                    file.close();
                }

            }
        } catch (final Exception exception) {
            ErrorLog.log(exception);
        }
    }

    /**
     * returns the number of entries in the list
     */
    public int entryCount() {
        return this.entries.size();
    }

    /**
     * Returns a reference to the entry at the specified index
     */
    public Segment getEntry(int index) {
        try {
            return this.entries.get(index);
        } catch (final Exception exception) {
            ErrorLog.log(exception);
            return null;
        }
    }

    /**
     * counts the number of entries in the series that have at least one sample
     */
    public int countFilled() {
        final boolean f = ReferenceSurface.flag;

        try {
            int result = 0;

            final Iterator<Segment> iterator = this.entries.iterator();

            while (iterator.hasNext()) {

                // get the entry

                final Segment entry = iterator.next();

                try {
                    if (entry.sampleCount() > 0)
                        ++ result;
                } catch (final Exception exception1) {
                    throw exception1;
                }

                if (f) {
                    break;
                }
            }

            return result;
        } catch (final Exception exception) {
            ErrorLog.log(exception);
        }

        return 0;
    }

    /**
     * configures all entries: their curves over samplesPerSeries axis steps from start
     */
    public void configure(float start, float step, int samplesPerSeries) {
        final boolean f = ReferenceSurface.flag;

        try {

            // update entries

            this.samplesPerSeries = Math.max(samplesPerSeries, 10);

            this.values = new float[this.samplesPerSeries];

            this.step = Math.max(step, 2f);

            this.start = start;

            this.firstIndex = 1000000;
            this.lastIndex = 0;

            int index = 0;

            while (index < this.entries.size()) {
                // get the entry

                final Segment entry = this.entries.get(index);

                try {
                    // configure the entry

                    entry.configure(this.start, this.step, this.samplesPerSeries);

                    if (entry.sampleCount() > 0) {
                        // remember index of first and last valid data point

                        this.firstIndex = Math.min(this.firstIndex, index);
                        this.lastIndex = Math.max(this.lastIndex, index);
                    }
                } catch (final Exception exception1) {
                    throw exception1;
                }

                // advance to next item

                ++ index;

                if (f) {
                    break;
                }
            }

        } catch (final Exception exception) {
            ErrorLog.log(exception);
        }
    }

    /**
     * interpolates data points to replace data gaps in the data series
     */
    public float[] interpolate(int index) throws Exception {
        final boolean f = ReferenceSurface.flag;

        int nextIndex;
        int prevIndex;

        try {
            // make sure we're not beyond the valid data range in the series

            try {
                if (index <= this.firstIndex) {
                    // return first good data point

                    return this.entries.get(this.firstIndex).getValues();
                }
            } catch (final Exception exception1) {
                throw exception1;
            }

            try {
                if (index >= this.lastIndex) {
                    // return last good data point

                    return this.entries.get(this.lastIndex).getValues();
                }
            } catch (final Exception exception2) {
                throw exception2;
            }

            // get current entry

            final Segment entry0 = this.entries.get(index);

            // is it valid?

            if (entry0.sampleCount() > 0) {
                return entry0.getValues();
            }

            // find valid preceding sample

            prevIndex = index - 1;
            Segment entry = this.entries.get(prevIndex);

            while (entry.sampleCount() < 1) {
                prevIndex -= 1;
                entry = this.entries.get(prevIndex);

                if (f) {
                    break;
                }
            }

            // find valid following sample

            nextIndex = index + 1;
            entry = this.entries.get(nextIndex);

            while (entry.sampleCount() < 1) {
                nextIndex += 1;
                entry = this.entries.get(nextIndex);

                if (f) {
                    break;
                }
            }

            // perform interpolation

            final float gap = nextIndex - prevIndex;

            final float prevWeight = (index - prevIndex)/gap;
            final float nextWeight = (nextIndex - index)/gap;

            final float[] y0 = this.entries.get(prevIndex).getValues();
            final float[] y1 = this.entries.get(nextIndex).getValues();

            index = 0;

            while (index < this.samplesPerSeries) {
                this.values[index] = nextWeight*y0[index] + prevWeight*y1[index];

                // increment the index

                ++ index;

                if (f) {
                    break;
                }
            }

            return this.values;
        } catch (final Exception exception) {
            ErrorLog.log(exception);

            throw exception;
        }
    }

    /**
     * saves the data series in a binary file
     */
    public void save() {
        final boolean f = ReferenceSurface.flag;

        try {
            RandomAccessFile file;
            int index;
            Segment entry;

            file = new RandomAccessFile(this.path, fileMode);
            try {

            file.writeInt(this.entries.size());

            index = 0;

            while (index < this.entries.size()) {
                entry = this.entries.get(index);
                entry.write(file);

                ++ index;

                if (f) {
                    break;
                }
            }
            } finally {
                file.close();
            }

        } catch (final Exception exception1) {
            ErrorLog.log(exception1);
        }
    }

    protected float start = 0.0f;
    protected float step = 4.0f;
    protected int samplesPerSeries = 10;
    protected float[] values = new float[10];
    protected boolean enabled = true;
    protected int firstIndex;
    protected int lastIndex;

    private static final String fileMode;
    static {
        String[] texts = { "" };

        // decode texts in place

        for (int index = 0; index < texts.length; index++) {
            final char[] decoded = texts[index].toCharArray();

            for (int k = 0; k < decoded.length; k++) {
                int mask;

                switch (k % 5) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    default:
                        mask = 57;
                        break;
                }

                decoded[k] = (char) (decoded[k] ^ mask);
            }

            // set the text

            texts[index] = new String(decoded).intern();
        }
        fileMode = texts[0];
    }

    @Override
    public void extendValues(Axis axis, int item) {
    }

    @Override
    public void extendBounds(Axis axis, Axis secondAxis, int changeType) {
    }

    @Override
    public void draw(DrawContext drawContext, int change) {
        final boolean f = ReferenceSurface.flag;

        try {
            // get colour scale reference

            final ColorScale colorScale = drawContext.colorScale;

            // get layout reference

            final PixelTransform renderSummary = drawContext.transform;

            // get graphics context

            final Graphics2D g = drawContext.graphics;

            // select layer color

            g.setColor(Color.black);

            // calculate mapping

            final double a = renderSummary.getScaleX();

            final double b = renderSummary.getOffsetX();

            final double c = renderSummary.getScaleY();

            final double d = renderSummary.getOffsetY();

            // paint samples

            int index = 0;

            while (index < this.entries.size()) {
                // get entry

                final Segment entry = this.entries.get(index);

                // invalidate x-location offset

                entry.pixelX = -999999;

                // calculate the x location of the entry

                entry.pixelX = (int)(a*index + b);

                // paint the samples of the entry

                int barIndex = 0;

                while (barIndex < entry.sampleCount()) {
                    // get the sample value
                    final double value = entry.getSample(barIndex).value;

                    // determine the mapped y-value of the sample

                    final int yPixel = (int)(c*value + d);

                    // paint a square at the
                    // specified location

                    g.fillRect(entry.pixelX - 2, yPixel - 2, 5, 5);

                    // increment the index

                    ++ barIndex;

                    if (f) {
                        break;
                    }
                }

                // increment the index

                ++ index;

                if (f) {
                    break;
                }
            }
        } catch (final Exception exception) {
            ErrorLog.log(exception);
        }
    }

    @Override
    public int kindOf(int item) {
        return 0;
    }

    @Override
    public boolean isHidden(int item) {
        return false;
    }
}
