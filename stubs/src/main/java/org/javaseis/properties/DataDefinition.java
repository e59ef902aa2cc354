// Stand-in for org.javaseis (no package registry serves it): written for this project from its viewer's calls, not the library.
// DataDefinition holds the sample storage names that Seisio read from a dataset folder's property file.
package org.javaseis.properties;

/** How the samples are stored: byte order, data type and trace format, as named in the property file. */
public class DataDefinition {
   protected String byteOrder;
   protected String dataType;
   protected String traceFormat;

   public DataDefinition(String byteOrder, String dataType, String traceFormat) {
      this.byteOrder = byteOrder;
      this.dataType = dataType;
      this.traceFormat = traceFormat;
   }

   public String getByteOrderString() {
      return byteOrder;
   }

   public String getDataTypeString() {
      return dataType;
   }

   public String getTraceFormatString() {
      return traceFormat;
   }
}
