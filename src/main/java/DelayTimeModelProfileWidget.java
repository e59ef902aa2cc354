/*
 * Builds a horizontal split pane: the left side holds the controls and an overview chart, and the
 * right side holds a set of profile charts. The profile charts come from a ProfileModelSet sized
 * to profileCount. Lines drawn with the LinePicker on the overview chart are written into the
 * profile entries one after another, cycling through the entries in use, and the overview is
 * redrawn after each line. Combo, checkbox, radio and button events all come back to this object,
 * which updates the profile set and then calls refreshChart. All user-facing text is read from the
 * static strings table, which is filled once when the class loads.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class DelayTimeModelProfileWidget extends JSplitPane implements Refreshable, ActionListener, ItemListener, WidgetInfo {
   /**
    * Filled by the static initializer. Entries are picked by index for labels, titles and series
    * names.
    */
   private static final String[] strings;
   protected JRadioButton defaultRadio;
   protected JRadioButton customRadio;
   protected ButtonGroup modeGroup;
   protected ChoiceBox profileList;
   protected JButton addButton;
   protected JButton removeButton;
   protected ChartPanel mapPanel;
   protected ProfileModelSet profileSet;
   protected LinePicker pointSelector;
   protected JRadioButton timeRadio;
   protected JRadioButton profileRadio;
   protected ButtonGroup sourceGroup;
   protected JTextField valueField;
   /**
    * Upper bound on the number of entries in countCombo and the size given to the ProfileModelSet.
    * It must be set before buildLeftPanel runs.
    */
   protected int profileCount;
   /**
    * Index of the profile entry that receives the next committed line. commitPoint wraps it back
    * to zero when it passes the last profile in use.
    */
   protected int currentIndex;
   protected JComboBox<String> countCombo;
   protected JCheckBox enabledBox;

   @Override
   public String getTitle() {
      return strings[17];
   }

   @Override
   public String getDescription() {
      return strings[18];
   }

   @Override
   public String getCategory() {
      return strings[16];
   }

   @Override
   public boolean isSelectable() {
      return true;
   }

   /**
    * The order of steps matters here. buildLeftPanel creates mapPanel and gives countCombo its
    * selection, and both are needed by the later calls. profileSet must exist before refreshChart
    * reads its entries.
    */
   public DelayTimeModelProfileWidget() {
      super(JSplitPane.HORIZONTAL_SPLIT);
      this.defaultRadio = new JRadioButton(strings[4]);
      this.customRadio = new JRadioButton(strings[2]);
      this.modeGroup = new ButtonGroup();
      this.profileList = new ChoiceBox();
      this.pointSelector = new LinePicker();
      this.timeRadio = new JRadioButton(strings[3]);
      this.profileRadio = new JRadioButton(strings[5]);
      this.sourceGroup = new ButtonGroup();
      this.valueField = new JTextField(strings[1]);
      this.profileCount = 4;
      this.currentIndex = 0;
      this.countCombo = new JComboBox();
      this.enabledBox = new JCheckBox(strings[0]);

      try {
         this.setLeftComponent(this.buildLeftPanel());
         this.profileSet = new ProfileModelSet(this.profileCount);
         this.setRightComponent(this.profileSet);
         this.profileSet.setCount(this.countCombo.getSelectedIndex() + 1);
         this.loadProfiles();
         this.refreshChart();
         // The picker starts inactive and is attached to the overview chart's run, so that line
         // events reach onChanged.
         this.pointSelector.active = false;
         this.pointSelector.addListener(this);
         this.mapPanel.getRun().addPicker(this.pointSelector);
         this.mapPanel.getRun().fitToData();
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   protected JComponent buildLeftPanel() {
      // When this flag is set, each loop below stops after its first pass.
      boolean singlePass = GridFileHeader.singlePass;

      try {
         BasePanel panel = new BasePanel(Orientation.Vertical, 0, null);

         // Adds one entry per possible profile count, from 1 up to profileCount. Each label is the
         // number followed by a suffix from the string table. Combo index i therefore means i + 1
         // profiles.
         for(int count = 1; count <= this.profileCount; ++count) {
            String label = Integer.toString(count) + strings[7];
            this.countCombo.addItem(label);
            if (singlePass) {
               break;
            }
         }

         // Starts with the third entry selected, which means three profiles when profileCount is
         // 4. The listener is added afterwards, so this initial selection does not trigger
         // itemStateChanged.
         this.countCombo.setSelectedIndex(2);
         this.countCombo.addItemListener(this);
         panel.addComponent(this.countCombo, 0);
         panel.addComponent(this.enabledBox, 0);
         this.enabledBox.setSelected(true);
         this.enabledBox.addActionListener(this);
         GridBuilder grid = panel.addGrid(3, strings[11], 0);
         int row = 0;
         grid.addRow(row++, this.timeRadio, this.profileRadio);
         grid.addRow(row++, new JLabel(strings[12]), this.valueField);
         this.sourceGroup.add(this.timeRadio);
         this.sourceGroup.add(this.profileRadio);
         this.profileRadio.setSelected(true);
         BasePanel section = panel.addPanel(0, strings[8], 0);
         section.addComponent(this.defaultRadio, 0);
         section.addComponent(this.customRadio, 0);
         section.addComponent(this.profileList, 0);
         this.addButton = section.addButton(strings[9], this, 0);
         this.removeButton = section.addButton(strings[10], this, 0);
         this.profileList.setTitle(strings[6]);
         // The profile list stays disabled until the custom radio is chosen. actionPerformed keeps
         // this in step with the radio choice.
         this.profileList.setEnabled(false);
         this.profileList.getNotifier().addListener(this);
         this.modeGroup.add(this.defaultRadio);
         this.modeGroup.add(this.customRadio);
         this.defaultRadio.setSelected(true);
         this.defaultRadio.addActionListener(this);
         this.customRadio.addActionListener(this);
         LayoutUtil.apply(panel, -2, null, true);
         this.mapPanel = new ChartPanel(true);
         this.mapPanel.setOptions(false, false);
         panel.addComponent(this.mapPanel, 10);
         return panel;
      } catch (Exception e) {
         ErrorLog.log(e);
         return null;
      }
   }

   /**
    * Redraws the overview chart from scratch. It clears the title and the layers, adds two series
    * for the chosen mode, then adds one layer per profile in use.
    */
   protected void refreshChart() {
      boolean singlePass = GridFileHeader.singlePass;

      try {
         System.out.println(strings[13]);
         AnalysisRun run = this.mapPanel.getRun();
         // The title is cleared first, so it shows a profile name only while custom mode is on.
         this.mapPanel.setTitle("");
         run.clearLayers();
         if (this.defaultRadio.isSelected()) {
            PlotSeries series = GridFactory.createSeries(strings[15]);
            series.marker = MarkerShape.FilledSquare;
            run.addSeries(series, -9999);
            series = GridFactory.createSeries(strings[14]);
            series.marker = MarkerShape.FilledSquare;
            run.addSeries(series, -9999);
         }

         if (this.customRadio.isSelected()) {
            // In custom mode, both series are built for the profile picked in the list, and that
            // name also becomes the chart title.
            String profileName = this.profileList.getSelectedValue();
            this.mapPanel.setTitle(profileName);
            run.addSeries(GridFactory.createSeries(strings[15], profileName), -9999);
            run.addSeries(GridFactory.createSeries(strings[14], profileName), -9999);
         }

         // Runs from zero through the selected combo index. For example, a selected index of 2
         // adds entries 0, 1 and 2 as three layers.
         for(int index = 0; index <= this.countCombo.getSelectedIndex(); ++index) {
            run.addLayer(this.profileSet.entries.get(index), ProfileEntry.DEFAULT_STYLE);
            if (singlePass) {
               break;
            }
         }

         run.getSettings().setLayerType(LayerType.Basemap);
         run.refresh();
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   protected void loadProfiles() {
      try {
         ArrayList profiles = GridFactory.listProfiles();
         this.profileList.setItems(profiles);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public void itemStateChanged(ItemEvent event) {
      try {
         // JComboBox sends a deselection and a selection event for each change, so this reset and
         // redraw run for each of them.
         if (event.getSource() != this.countCombo) {
            return;
         }

         // Resizing the set restarts the line cycle at the first profile.
         this.currentIndex = 0;
         this.profileSet.setCount(this.countCombo.getSelectedIndex() + 1);
         this.refreshChart();
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         // Every action is first reported to AppContext, before the source is checked.
         AppContext.notifyAction();

         try {
            // The checkbox updates the profiles' enabled state. Because it is not one of the three
            // sources checked below, it then returns without a redraw.
            if (event.getSource() == this.enabledBox) {
               this.profileSet.setProfilesEnabled(this.enabledBox.isSelected());
            }
         } catch (Exception e) {
            throw e;
         }

         if (event.getSource() == this.addButton) {
            this.loadProfiles();
            return;
         }

         // Only the default radio, the custom radio and the remove button reach the lines after
         // this block. Any other source returns here.
         try {
            if (this.defaultRadio != event.getSource()) {
               try {
                  if (this.customRadio != event.getSource()) {
                     try {
                        if (this.removeButton != event.getSource()) {
                           return;
                        }
                     } catch (Exception e) {
                        throw e;
                     }
                  }
               } catch (Exception e) {
                  throw e;
               }
            }
         } catch (Exception e) {
            throw e;
         }

         // Enables the profile list only while custom mode is selected, then redraws the overview
         // chart.
         this.profileList.setEnabled(this.customRadio.isSelected());
         this.refreshChart();
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * Writes the picker's current line into the profile at currentIndex, redraws that profile's
    * chart and the overview, then moves on to the next profile.
    */
   protected void commitPoint() {
      boolean singlePass = GridFileHeader.singlePass;

      try {
         // Raises a negative index up to zero.
         while(this.currentIndex < 0) {
            ++this.currentIndex;
            if (singlePass) {
               break;
            }
         }

         try {
            // Wraps the index to zero once it passes the last profile in use. With three profiles
            // (combo index 2), lines go to entries 0, 1, 2, 0 and so on.
            if (this.currentIndex > this.countCombo.getSelectedIndex()) {
               this.currentIndex = 0;
            }
         } catch (Exception e) {
            throw e;
         }

         ProfileEntry entry = this.profileSet.entries.get(this.currentIndex);
         // Reads the number in the value field through FieldParser, passing the three constants
         // shown along with the field.
         double value = FieldParser.parseDouble(this.valueField, 100.0D, 1.0D, 10000.0D);
         // The line's endpoints, whether the profile radio is on, and the parsed value are stored
         // together in the entry.
         entry.setLine(this.pointSelector.x1, this.pointSelector.y1, this.pointSelector.x2, this.pointSelector.y2, this.profileRadio.isSelected(), value);
         this.profileSet.charts.get(this.currentIndex).getRun().refresh();
         this.refreshChart();
         ++this.currentIndex;
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * Handles notifications from the picker and from the profile list. A picker notification
    * commits a line only after the picker is neither adjusting nor dragging, so a line in progress
    * is never stored. A profile-list notification only triggers a redraw.
    */
   public void onChanged(Object sender, Object state) {
      try {
         if (sender == this.pointSelector) {
            if (this.pointSelector.adjusting) {
               return;
            }

            if (this.pointSelector.dragging) {
               return;
            }

            this.commitPoint();
         }

         try {
            if (sender == this.profileList) {
               this.refreshChart();
            }
         } catch (Exception e) {
            throw e;
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   static {
      // Each entry is masked by XOR with a repeating five-value key.
      String[] encoded = new String[]{
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", ""
      };
      strings = new String[encoded.length];

      // Each character is XORed with a key chosen by its position modulo 5. For example, position
      // 7 gives 7 % 5 = 2, so the key is 126. The results are interned as strings.
      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            int key;
            switch(pos % 5) {
            case 0:
               key = 87;
               break;
            case 1:
               key = 86;
               break;
            case 2:
               key = 126;
               break;
            case 3:
               key = 24;
               break;
            default:
               key = 6;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         strings[index] = new String(chars).intern();
      }
   }
}
