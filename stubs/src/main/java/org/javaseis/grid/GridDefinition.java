// Stand-in for org.javaseis (no package registry serves it): written for this project from its viewer's calls, not the library.
// GridDefinition holds the axes that Seisio read from a dataset folder's property file (axis 0 = samples, 1 = traces,
// 2 = frames, 3 = volumes, 4 = hypercubes).
package org.javaseis.grid;

import org.javaseis.properties.AxisDefinition;

/** The axes of a dataset and their names. */
public class GridDefinition {
   protected AxisDefinition[] axes;
   protected String[] domains;
   protected String[] labels;
   protected String[] units;

   public GridDefinition(AxisDefinition[] axes, String[] domains, String[] labels, String[] units) {
      this.axes = axes;
      this.domains = domains;
      this.labels = labels;
      this.units = units;
   }

   public long getNumDimensions() {
      return axes.length;
   }

   public long getNumSamplesPerTrace() {
      return getAxisLength(0);
   }

   public long getNumTracesPerFrame() {
      return getAxisLength(1);
   }

   public long getNumFramesPerVolume() {
      return getAxisLength(2);
   }

   public long getNumVolumesPerHypercube() {
      return getAxisLength(3);
   }

   public AxisDefinition getAxis(int axis) {
      return axes[axis];
   }

   public String getAxisDomainString(int axis) {
      return domains[axis];
   }

   public String getAxisLabelString(int axis) {
      return labels[axis];
   }

   public String getAxisUnitsString(int axis) {
      return units[axis];
   }

   public long getAxisLength(int axis) {
      return axes[axis].getLength();
   }

   public long getAxisLogicalOrigin(int axis) {
      return axes[axis].getLogicalOrigin();
   }

   public long getAxisLogicalDelta(int axis) {
      return axes[axis].getLogicalDelta();
   }

   public double getAxisPhysicalOrigin(int axis) {
      return axes[axis].getPhysicalOrigin();
   }

   public double getAxisPhysicalDelta(int axis) {
      return axes[axis].getPhysicalDelta();
   }
}
