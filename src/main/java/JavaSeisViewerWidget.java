/*
 * Builds a tabbed Swing viewer that shows a JavaSeis dataset picked in a file panel. When the file
 * panel reports a change, onChanged runs loadDataset and then refreshSubset. loadDataset opens the
 * dataset with Seisio, fills the grid and axis summary tables and the trace property table, and
 * rebuilds the three axis combo boxes from the grid's upper axes. refreshSubset then asks
 * TraceSubsetModel for the traces at the chosen combo positions. The suppressEvents flag is shared
 * by loading and the combo listener, so item events raised while the combos are rebuilt do not
 * start a refresh.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;

/**
 * Acts as a closable widget through WidgetInfo and listens to its own combo boxes through
 * ItemListener. onChanged acts only when the sender is this widget's own file panel.
 */
public class JavaSeisViewerWidget extends JTabbedPane implements ItemListener, Refreshable, WidgetInfo {
   
   /**
    * Supplies the dataset path that both loadDataset and refreshSubset read. It is assigned in
    * createViewerPanel, so it stays null if building that panel fails before this line.
    */
   protected FilePanel fileSelector;
   
   protected JTable traceHeaderTable = new JTable();
   protected JTable gridTable = new JTable();
   protected JTable axisTable = new JTable();
   /**
    * Shows the TraceSubsetModel table for the current combo selection, and only for
    * five-dimensional datasets.
    */
   protected JTable subsetTable = new JTable();
   
   /**
    * Each label shows the label string of its grid axis (index 4, 3 or 2) when the dataset has
    * that axis, and fixed text otherwise.
    */
   protected JLabel axis4Label = new JLabel(strings[31], SwingConstants.RIGHT);
   protected JLabel axis3Label = new JLabel(strings[31], SwingConstants.RIGHT);
   protected JLabel axis2Label = new JLabel(strings[31], SwingConstants.RIGHT);
   
   /**
    * Item i of a combo stands for position i along its axis: refreshSubset passes the selected
    * index of axis4Combo as the hypercube, axis3Combo as the volume and axis2Combo as the frame.
    */
   protected JComboBox<String> axis4Combo = new JComboBox<String>();
   protected JComboBox<String> axis3Combo = new JComboBox<String>();
   protected JComboBox<String> axis2Combo = new JComboBox<String>();
   
   protected TraceSubsetModel traceSubset = new TraceSubsetModel();
   
   /**
    * Starts true, so combo events that fire before the first successful load are ignored.
    */
   protected boolean suppressEvents = true;
   
   public static int loopBreakFlag;
   
   /**
    * The static initializer fills this table when the class is initialized. That happens before
    * any constructor runs the instance field initializers, such as the labels above, that index
    * into it.
    */
   private static final String[] strings;
   
   static {
      String[] encoded = {
         "", "", "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "", "", ""
      };
      strings = new String[encoded.length];
      // Each entry is decoded once here, so every later lookup is a plain array read.
      for (int index = 0; index < encoded.length; index++)
         strings[index] = decode(encoded[index]);
   }
   
   // XOR-decodes an obfuscated string literal
   private static String decode(String value) {
      char[] chars = value.toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
         int key;
         // The key repeats with a period of five positions. For example, the character at position
         // 7 gives 7 % 5 = 2 and uses key 53. Because XOR undoes itself, running a string through
         // this routine twice returns the input.
         switch (pos % 5) {
            case 0:
               key = 58;
               break;
            case 1:
               key = 103;
               break;
            case 2:
               key = 53;
               break;
            case 3:
               key = 12;
               break;
            default:
               key = 26;
               break;
         }
         chars[pos] = (char) (chars[pos] ^ key);
      }
      // Interning makes equal decoded entries share one String instance.
      return new String(chars).intern();
   }
   
   @Override
   public String getTitle() {
      return strings[32];
   }
   
   @Override
   public String getDescription() {
      return strings[3];
   }

   @Override
   public String getIconName() {
      // Returns the same table entry as getDescription.
      return strings[3];
   }

   @Override
   public boolean isClosable() {
      return true;
   }

   /**
    * If building the panel throws, the error is logged and the widget is left without its tab.
    */
   public JavaSeisViewerWidget() {
      try {
         addTab(strings[30], createViewerPanel());
      }
      catch (Exception e) {
         ErrorLog.log(e);
      }
   }
   
   /**
    * The left side holds the file panel above a nested tab pane, with one tab for the grid and
    * axis tables and one for the trace header table. The right side holds the axis selection
    * panel. Any failure is logged and null is returned.
    */
   protected JComponent createViewerPanel() {
      try {
         JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
         
         BasePanel leftPanel = BasePanel.create(0, null);
         split.setLeftComponent(leftPanel);
         
         this.fileSelector = new FilePanel(true, false, 0, strings[34], this);
         leftPanel.addComponent(fileSelector, 0);
         
         JTabbedPane tabbed = new JTabbedPane();
         leftPanel.addComponent(tabbed, 10);
         tabbed.addTab(strings[35], createTablesPanel());
         tabbed.addTab(strings[33], new JScrollPane(traceHeaderTable));
         
         split.setRightComponent(createSelectionPanel());
         
         return (split);
      }
      catch (Exception e) {
         ErrorLog.log(e);
         return (null);
      }
   }
   
   /**
    * Three titled sub-panels each pair an axis label with its combo, and the subset table sits
    * below them. The listeners are registered here, but suppressEvents is still true, so they do
    * nothing until a load finishes.
    */
   protected JComponent createSelectionPanel() {
      try {
         BasePanel panel = BasePanel.create(5, null);
         
         BasePanel axisPanel = panel.addPanel(3, null, 0);
         
         BasePanel p0 = axisPanel.addPanel(3, strings[2], 10);
         p0.addComponent(axis4Label, 0);
         p0.addComponent(axis4Combo, 4);
         
         BasePanel p1 = axisPanel.addPanel(3, strings[0], 10);
         p1.addComponent(axis3Label, 0);
         p1.addComponent(axis3Combo, 4);
         
         BasePanel p2 = axisPanel.addPanel(3, strings[1], 10);
         p2.addComponent(axis2Label, 0);
         p2.addComponent(axis2Combo, 4);
         
         axis4Combo.addItemListener(this);
         axis3Combo.addItemListener(this);
         axis2Combo.addItemListener(this);
         
         panel.addComponent(new JScrollPane(subsetTable), 10);
         
         return (panel);
      }
      catch (Exception e) {
         ErrorLog.log(e);
         return (null);
      }
   }
   
   /**
    * Stacks the grid definition table above the axis table inside one panel, each in its own
    * scroll pane.
    */
   protected JComponent createTablesPanel() {
      try {
         BasePanel panel = BasePanel.create(5, null);
         
         panel.addComponent(new JScrollPane(gridTable), 10);
         panel.addComponent(new JScrollPane(axisTable), 10); 
         return (panel);
      }
      catch (Exception e) {
         ErrorLog.log(e);
         return (null);
      }
   }
   
   protected void loadDataset() {
      // The static flag is copied once, so every loop in this call sees the same value even if the
      // field changes meanwhile.
      final int loopBlock = loopBreakFlag; 
      Seisio javaSeis = null;
      try {
         // Clearing comes first, so a failed load or a path that is not JavaSeis leaves empty
         // tables and combos. Clearing also sets suppressEvents to true, and the early return
         // below leaves it true.
         clearGridTable();
         
         // Returns before anything is opened, so nothing needs closing on this path.
         if (false == Seisio.isJavaSeis(fileSelector.getText()))
            return;
         
         javaSeis = new Seisio(fileSelector.getText());
         // After this point the dataset is closed at the end of the try block on success, or in
         // the catch block on failure.
         javaSeis.open("");
         
         GridDefinition gridDefinition = javaSeis.getGridDefinition();
         DataDefinition dataDefinition = javaSeis.getDataDefinition();
         
         // Held as a long. It is cast to int wherever it sizes an array or bounds an index loop.
         long nDimensions = gridDefinition.getNumDimensions();
         
         {  // grid definition table
            DataTable gridTableData = new ArrayDataTable();
            
            // key and value columns
            int keyColumn = gridTableData.addColumn(strings[29], DataType.Text);
            int valueColumn = gridTableData.addColumn(strings[21], DataType.Text);
            
            // grid parameter values
            int row = 0;
            
            // The volumes-per-hypercube row appears only for four or more dimensions. A
            // three-dimensional dataset therefore gets seven rows here and a four-dimensional one
            // gets eight.
            if (nDimensions >= 4) {
               row = gridTableData.addRow();
               gridTableData.setText(row, keyColumn, strings[25]);
               gridTableData.setText(row, valueColumn, Long.toString(gridDefinition.getNumVolumesPerHypercube()));
            }
            
            row = gridTableData.addRow();
            gridTableData.setText(row, keyColumn, strings[6]);
            gridTableData.setText(row, valueColumn, Long.toString(gridDefinition.getNumFramesPerVolume()));
            
            row = gridTableData.addRow();
            gridTableData.setText(row, keyColumn, strings[24]);
            gridTableData.setText(row, valueColumn, Long.toString(gridDefinition.getNumTracesPerFrame()));
            
            row = gridTableData.addRow();
            gridTableData.setText(row, keyColumn, strings[16]);
            gridTableData.setText(row, valueColumn, Long.toString(gridDefinition.getNumSamplesPerTrace()));
            
            row = gridTableData.addRow();
            gridTableData.setText(row, keyColumn, strings[4]);
            gridTableData.setText(row, valueColumn, Long.toString(gridDefinition.getNumDimensions()));
            
            row = gridTableData.addRow();
            gridTableData.setText(row, keyColumn, strings[17]);
            gridTableData.setText(row, valueColumn, dataDefinition.getByteOrderString());
            
            row = gridTableData.addRow();
            gridTableData.setText(row, keyColumn, strings[13]);
            gridTableData.setText(row, valueColumn, dataDefinition.getDataTypeString());
            
            row = gridTableData.addRow();
            gridTableData.setText(row, keyColumn, strings[8]);
            gridTableData.setText(row, valueColumn, dataDefinition.getTraceFormatString());
           
            gridTable.setModel(new SeriesTableModel(gridTableData));
         }
         
         {  // axis table
            DataTable axisTableData = new ArrayDataTable();
            
            // construct column names
            int keyColumn = axisTableData.addColumn(strings[29], DataType.Text);
            // Holds the index that addColumn returned for each axis, after the key column. A
            // three-dimensional dataset gets the key column plus three axis columns, whose headers
            // end in 0, 1 and 2.
            int columns[] = new int[(int)nDimensions];
            for (int col = 0; col < (int)nDimensions; col++) {
               columns[col] = axisTableData.addColumn(strings[15] + Integer.toString(col), DataType.Text);
               if (loopBlock != 0)
                  break;
            }
            
            // axis parameter values
            int row = axisTableData.addRow();
            // Each row below pairs one key text with one value per axis from the grid definition.
            // Lengths and logical values are written as longs, and physical values as doubles.
            axisTableData.setText(row, keyColumn, strings[14]);
            for (int col = 0; col < (int)nDimensions; col++) {
               axisTableData.setText(row, columns[col], gridDefinition.getAxisDomainString(col));
               if (loopBlock != 0)
                  break;
            }
            
            row = axisTableData.addRow();
            axisTableData.setText(row, keyColumn, strings[12]);
            for (int col = 0; col < (int)nDimensions; col++) {
               axisTableData.setText(row, columns[col], gridDefinition.getAxisLabelString(col));
               if (loopBlock != 0)
                  break;
            }
            
            row = axisTableData.addRow();
            axisTableData.setText(row, keyColumn, strings[19]);
            for (int col = 0; col < (int)nDimensions; col++) {
               axisTableData.setText(row, columns[col], gridDefinition.getAxisUnitsString(col));
               if (loopBlock != 0)
                  break;
            }
            
            row = axisTableData.addRow();
            axisTableData.setText(row, keyColumn, strings[9]);
            for (int col = 0; col < (int)nDimensions; col++) {
               axisTableData.setText(row, columns[col], Long.toString(gridDefinition.getAxisLength(col)));
               if (loopBlock != 0)
                  break;
            }
            
            row = axisTableData.addRow();
            axisTableData.setText(row, keyColumn, strings[10]);
            for (int col = 0; col < (int)nDimensions; col++) {
               axisTableData.setText(row, columns[col], Long.toString(gridDefinition.getAxisLogicalDelta(col)));
               if (loopBlock != 0)
                  break;
            }
            
            row = axisTableData.addRow();
            axisTableData.setText(row, keyColumn, strings[11]);
            for (int col = 0; col < (int)nDimensions; col++) {
               axisTableData.setText(row, columns[col], Long.toString(gridDefinition.getAxisLogicalOrigin(col)));
               if (loopBlock != 0)
                  break;
            }
            
            row = axisTableData.addRow();
            axisTableData.setText(row, keyColumn, strings[28]);
            for (int col = 0; col < (int)nDimensions; col++) {
               axisTableData.setText(row, columns[col], Double.toString(gridDefinition.getAxisPhysicalDelta(col)));
               if (loopBlock != 0)
                  break;
            }
               
            row = axisTableData.addRow();
            axisTableData.setText(row, keyColumn, strings[23]);
            for (int col = 0; col < (int)nDimensions; col++) {
               axisTableData.setText(row, columns[col], Double.toString(gridDefinition.getAxisPhysicalOrigin(col)));
               if (loopBlock != 0)
                  break;
            }

            axisTable.setModel(new SeriesTableModel(axisTableData));
         }
         
         // removeAllItems, addItem and setSelectedIndex can each fire item events. Suppressing
         // first keeps refreshSubset from running against a half-built set of combos.
         suppressEvents = true;
         
         axis4Combo.removeAllItems();
         axis3Combo.removeAllItems();
         axis2Combo.removeAllItems();
         
         long nValues;
         
         // Axis index 4 is the fifth axis, so the hypercube combo is filled only for five or more
         // dimensions. The volume combo needs four and the frame combo needs three.
         if (nDimensions < 5) {
            axis4Label.setText(strings[27]);
            axis4Combo.setEnabled(false);
         }
         if (nDimensions >= 5 || loopBlock != 0) {
            AxisDefinition axis = gridDefinition.getAxis(4);
            nValues = axis.getLength();
            String label;
            for (long value = 0; value < nValues; value++) {
               // Item labels come from origin plus index times delta. With logical origin 1, delta
               // 2 and index 3, the logical value is 7. With physical origin 0.0, delta 12.5 and
               // the same index, the physical value is 37.5.
               long xLogic = axis.getLogicalOrigin() + value * axis.getLogicalDelta();
               double xPhys = axis.getPhysicalOrigin() + value * axis.getPhysicalDelta();
               label = String.format(strings[22], (int)xLogic, (float)xPhys); 
               axis4Combo.addItem(label);
               if (loopBlock != 0)
                  break;
            }
            // On a zero-length axis the combo stays empty and setSelectedIndex(0) throws
            // IllegalArgumentException. The catch block below then logs it, resets suppressEvents,
            // closes the dataset and leaves the trace header table cleared.
            axis4Combo.setSelectedIndex(0);
            axis4Label.setText(gridDefinition.getAxisLabelString(4));
            axis4Combo.setEnabled(true);
         }
         
         if (nDimensions < 4) {
            axis3Label.setText(strings[27]);
            axis3Combo.setEnabled(false);
         }
         if (nDimensions >= 4 || loopBlock != 0) {
            AxisDefinition axis = gridDefinition.getAxis(3);
            nValues = axis.getLength();
            String label;
            for (long value = 0; value < nValues; value++) {
               long xLogic = axis.getLogicalOrigin() + value * axis.getLogicalDelta();
               double xPhys = axis.getPhysicalOrigin() + value * axis.getPhysicalDelta();
               label = String.format(strings[22], (int)xLogic, (float)xPhys); 
               axis3Combo.addItem(label);
               if (loopBlock != 0)
                  break;
            }
            axis3Combo.setSelectedIndex(0);
            axis3Label.setText(gridDefinition.getAxisLabelString(3));
            axis3Combo.setEnabled(true);
         }
         
         if (nDimensions < 3) {
            axis2Label.setText(strings[27]);
            axis2Combo.setEnabled(false);
         }
         if (nDimensions >= 3 || loopBlock != 0) {
            AxisDefinition axis = gridDefinition.getAxis(2);
            nValues = axis.getLength();
            String label;
            for (long value = 0; value < nValues; value++) {
               long xLogic = axis.getLogicalOrigin() + value * axis.getLogicalDelta();
               double xPhys = axis.getPhysicalOrigin() + value * axis.getPhysicalDelta();
               label = String.format(strings[22], (int)xLogic, (float)xPhys); 
               axis2Combo.addItem(label);
               if (loopBlock != 0)
                  break;
            }
            axis2Combo.setSelectedIndex(0);
            axis2Label.setText(gridDefinition.getAxisLabelString(2));
            axis2Combo.setEnabled(true);
         }
         
         // Events are re-enabled only after all three combos have their final items and
         // selections.
         suppressEvents = false;
         
         // The trace properties are read before close, and each description becomes one table row.
         PropertyDescription[] propertyDesc = javaSeis.getTraceProperties().getTraceProperties();
         
         // trace table
         DataTable propertyTable = new ArrayDataTable();
         int countColumn = propertyTable.addColumn(strings[18], DataType.Text);
         int descColumn = propertyTable.addColumn(strings[7], DataType.Text);
         int formatColumn = propertyTable.addColumn(strings[5], DataType.Text);
         int labelColumn = propertyTable.addColumn(strings[26], DataType.Text);
         int offsetColumn = propertyTable.addColumn(strings[20], DataType.Text);
         
         for (int row = 0; row < propertyDesc.length; row++) {
            int tableRow = propertyTable.addRow();
            // Count and offset are stored as ints; the other three columns are text.
            propertyTable.setInt(tableRow, countColumn, propertyDesc[row].getCount());
            propertyTable.setText(tableRow, descColumn, propertyDesc[row].getDescription());
            propertyTable.setText(tableRow, formatColumn, propertyDesc[row].getFormatString());
            propertyTable.setText(tableRow, labelColumn, propertyDesc[row].getLabel());
            propertyTable.setInt(tableRow, offsetColumn, propertyDesc[row].getOffset());
            if (loopBlock != 0)
               break;
         }
         traceHeaderTable.setModel(new SeriesTableModel(propertyTable));
         
         javaSeis.close();
      }
      catch (Exception e) {
         ErrorLog.log(e);
         // Reset here so that combo changes still reach refreshSubset after a failed load.
         suppressEvents = false;
         if (javaSeis != null)
            javaSeis.close();
      }
   }
   
   // shows the traces selected by the three axis combos, for five-dimensional data only
   protected void refreshSubset() {
      try {
         // Cleared first, so a load failure or a dataset that is not five-dimensional leaves the
         // subset table empty.
         subsetTable.setModel(new DefaultTableModel());
         
         // The subset model is reloaded from the path on every call, separately from the Seisio
         // instance that loadDataset opened and closed.
         traceSubset.load(fileSelector.getText());
         
         if (!traceSubset.isLoaded()) 
            return;
         
         if (traceSubset.getDimensionCount() == 5) {
            // getSelectedIndex returns -1 for an empty combo. For five-dimensional data
            // loadDataset has filled all three combos before this runs.
            int hypercube = axis4Combo.getSelectedIndex();
            int vol = axis3Combo.getSelectedIndex();
            int frame = axis2Combo.getSelectedIndex();
            
            traceSubset.select(hypercube, vol, frame);
            DataTable subset = traceSubset.getTable();
            SeriesTableModel model = new SeriesTableModel(subset);
            subsetTable.setModel(model);
         }
      }
      catch (Exception e) {
         ErrorLog.log(e);
      }
   }
   
   /**
    * The event's state change is not checked. The deselect and select events that one combo choice
    * fires both pass through, so a single choice can refresh the subset twice.
    */
   @Override
   public void itemStateChanged(ItemEvent event) {
      try {
         if (suppressEvents)
            return;
         
         refreshSubset();
      }
      catch (Exception e) {
         ErrorLog.log(e);
      }
   }
   
   /**
    * Clears the grid, axis and trace header tables and all three combos, but not the subset table.
    * It leaves suppressEvents set to true, and only the later steps of loadDataset or its catch
    * block set it back to false.
    */
   protected void clearGridTable() {
      try {
         gridTable.setModel(new DefaultTableModel());
         axisTable.setModel(new DefaultTableModel());
         traceHeaderTable.setModel(new DefaultTableModel());
         suppressEvents = true;
         axis4Combo.removeAllItems();
         axis3Combo.removeAllItems();
         axis2Combo.removeAllItems();
      }
      catch (Exception e) {
         ErrorLog.log(e);
      }
   }
   
   /**
    * Loads before refreshing so that the combos already hold the new dataset's axis positions when
    * refreshSubset reads their selected indices. Changes from any other sender are ignored.
    */
   public void onChanged(Object sender, Object newSource) {
      try {
         if (sender != fileSelector)
            return;
         
         loadDataset();
         refreshSubset();
      }
      catch (Exception e) {
         ErrorLog.log(e);
      }
   }
   
}
