// Stand-in for org.javaseis (no package registry serves it): written for this project from its viewer's calls, not the library.
// PropertyDescription is one trace-header field as Seisio read it from a dataset folder's property file.
package org.javaseis.properties;

/** A trace-header field: label, description, value format, value count and byte offset in the header. */
public class PropertyDescription {
   protected String label;
   protected String description;
   protected String format;
   protected int count;
   protected int offset;

   public PropertyDescription(String label, String description, String format, int count, int offset) {
      this.label = label;
      this.description = description;
      this.format = format;
      this.count = count;
      this.offset = offset;
   }

   public String getLabel() {
      return label;
   }

   public String getDescription() {
      return description;
   }

   public String getFormatString() {
      return format;
   }

   public int getCount() {
      return count;
   }

   public int getOffset() {
      return offset;
   }
}
