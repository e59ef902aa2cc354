/**
 * Shows the traces of one ensemble as an image drawn with Java2D.
 */
public class Java2D_EnsembleSnapshotViewerWidget extends EnsembleWidget {

	public Java2D_EnsembleSnapshotViewerWidget() {
		try {
			addEnsembleSpinner();
			controls.addGap(10);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	protected void showData() {
		try {
			Ensemble ensemble = getEnsemble();
			if (ensemble != null) image.setData(ensemble.traces.toArray(new float[0][]));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
