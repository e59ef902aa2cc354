/**
 * An FWI 3D model grid (ModelSetupDialog, BasemapPanel): the same cells, depth samples and layers as an Eikonal model,
 * kept apart in AppContext (setFwiParams/getFwiParams).
 */
public class DataSeries extends EikonalParams {

    public DataSeries(double theta, double length, double depth, double step, boolean validated, boolean useWater, double vpWater) {
        super(theta, length, depth, step, validated, useWater, vpWater);
    }
}
