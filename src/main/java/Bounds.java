/**
 * The four corner frequencies (Hz) of a band-pass: nothing passes below the first, the pass rises to full at the second,
 * stays full to the third and falls to nothing at the fourth.
 */
public class Bounds {
    protected float lowCut;
    protected float lowPass;
    protected float highPass;
    protected float highCut;

    public void set(float lowCut, float lowPass, float highPass, float highCut) {
        this.lowCut = lowCut;
        this.lowPass = lowPass;
        this.highPass = highPass;
        this.highCut = highCut;
    }
}
