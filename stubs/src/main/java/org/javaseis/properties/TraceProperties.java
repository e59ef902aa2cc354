// Stand-in for org.javaseis (no package registry serves it): written for this project from its viewer's calls, not the library.
// TraceProperties lists the trace-header fields that Seisio read from a dataset folder's property file.
package org.javaseis.properties;

/** The trace-header fields of a dataset. */
public class TraceProperties {
   protected PropertyDescription[] properties;

   public TraceProperties(PropertyDescription[] properties) {
      this.properties = properties;
   }

   public PropertyDescription[] getTraceProperties() {
      return properties;
   }
}
