// Stand-in for org.javaseis (no package registry serves it): written for this project from its viewer's calls, not the library.
// Seisio reads the definitions of a dataset folder from its property file (java.util.Properties text, keys below); it reads
// no trace or header data. Keys: dimensions; axis.N.length/.logicalOrigin/.logicalDelta/.physicalOrigin/.physicalDelta/
// .domain/.label/.units (N = 0 the samples .. dimensions-1); byteOrder, dataType, traceFormat; properties (a count) and
// property.N.label/.description/.format/.count/.offset.
package org.javaseis.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.javaseis.grid.GridDefinition;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;
import org.javaseis.properties.TraceProperties;

/** A dataset folder: opened, its grid, data and trace-property definitions are read from the property file. */
public class Seisio {
   /** The property file of a dataset folder. */
   public static final String PROPERTY_FILE = "FileProperties.properties";

   protected File folder;
   protected GridDefinition gridDefinition;
   protected DataDefinition dataDefinition;
   protected TraceProperties traceProperties;

   /** The path names the dataset folder or a file in it (a file chooser gives files). */
   public Seisio(String path) {
      folder = datasetFolder(path);
   }

   protected static File datasetFolder(String path) {
      File file = new File(path);
      return file.isFile() ? file.getParentFile() : file;
   }

   /** True if the path is a dataset folder (or a file in one) holding the property file. */
   public static boolean isJavaSeis(String path) {
      if (path == null || path.isEmpty())
         return false;
      File folder = datasetFolder(path);
      return folder != null && new File(folder, PROPERTY_FILE).isFile();
   }

   /** Reads the property file; the stand-in only reads, so any mode opens it for reading. */
   public void open(String mode) throws IOException {
      Properties values = new Properties();
      try (InputStream in = new FileInputStream(new File(folder, PROPERTY_FILE))) {
         values.load(in);
      }
      int dimensions = (int) number(values, "dimensions");
      AxisDefinition[] axes = new AxisDefinition[dimensions];
      String[] domains = new String[dimensions];
      String[] labels = new String[dimensions];
      String[] units = new String[dimensions];
      for (int axis = 0; axis < dimensions; axis++) {
         String key = "axis." + axis + ".";
         axes[axis] = new AxisDefinition(number(values, key + "length"), number(values, key + "logicalOrigin"),
               number(values, key + "logicalDelta"), real(values, key + "physicalOrigin"), real(values, key + "physicalDelta"));
         domains[axis] = values.getProperty(key + "domain", "");
         labels[axis] = values.getProperty(key + "label", "");
         units[axis] = values.getProperty(key + "units", "");
      }
      gridDefinition = new GridDefinition(axes, domains, labels, units);
      dataDefinition = new DataDefinition(values.getProperty("byteOrder", ""), values.getProperty("dataType", ""),
            values.getProperty("traceFormat", ""));
      PropertyDescription[] properties = new PropertyDescription[(int) number(values, "properties")];
      for (int index = 0; index < properties.length; index++) {
         String key = "property." + index + ".";
         properties[index] = new PropertyDescription(values.getProperty(key + "label", ""),
               values.getProperty(key + "description", ""), values.getProperty(key + "format", ""),
               (int) number(values, key + "count"), (int) number(values, key + "offset"));
      }
      traceProperties = new TraceProperties(properties);
   }

   protected static long number(Properties values, String key) throws IOException {
      return Long.parseLong(required(values, key));
   }

   protected static double real(Properties values, String key) throws IOException {
      return Double.parseDouble(required(values, key));
   }

   protected static String required(Properties values, String key) throws IOException {
      String value = values.getProperty(key);
      if (value == null)
         throw new IOException(PROPERTY_FILE + ": no " + key);
      return value.trim();
   }

   public GridDefinition getGridDefinition() {
      return gridDefinition;
   }

   public DataDefinition getDataDefinition() {
      return dataDefinition;
   }

   public TraceProperties getTraceProperties() {
      return traceProperties;
   }

   /** Nothing stays open once the property file is read; drops the definitions. */
   public void close() {
      gridDefinition = null;
      dataDefinition = null;
      traceProperties = null;
   }
}
