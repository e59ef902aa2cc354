// Stand-in for org.javaseis (no package registry serves it): written for this project from its viewer's calls, not the library.
// AxisDefinition is one axis as Seisio read it from a dataset folder's property file.
package org.javaseis.properties;

/** An axis: its length and the logical and physical coordinates of its first value and step. */
public class AxisDefinition {
   protected long length;
   protected long logicalOrigin;
   protected long logicalDelta;
   protected double physicalOrigin;
   protected double physicalDelta;

   public AxisDefinition(long length, long logicalOrigin, long logicalDelta, double physicalOrigin, double physicalDelta) {
      this.length = length;
      this.logicalOrigin = logicalOrigin;
      this.logicalDelta = logicalDelta;
      this.physicalOrigin = physicalOrigin;
      this.physicalDelta = physicalDelta;
   }

   public long getLength() {
      return length;
   }

   public long getLogicalOrigin() {
      return logicalOrigin;
   }

   public long getLogicalDelta() {
      return logicalDelta;
   }

   public double getPhysicalOrigin() {
      return physicalOrigin;
   }

   public double getPhysicalDelta() {
      return physicalDelta;
   }
}
