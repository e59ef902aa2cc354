/*
 * Builds a vertical settings form bound to a VelocityModel: two tables show the model's upperTable
 * and lowerTable, a combo of DepthMode descriptions switches a CardLayout between a depth card and
 * an elevation card, and a text field holds a velocity. Item events from the combo change which
 * card is visible, and applySelection copies the combo index and the parsed field values back into
 * the model. refresh rebuilds both table models from the model, while reset rebuilds only the
 * primary one. The constructor and each method that touches the model catch exceptions and pass
 * them to ErrorLog.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ParametersPanel 
extends BasePanel
implements 
   ItemListener, ActionListener,
   Applicable
{
   /**
    * Read when the tables are built and written by applySelection; it is held by reference, so
    * anything else holding this model sees those writes.
    */
   protected VelocityModel settings;
   protected JTextField velocityField;
   protected JComboBox<String> depthModeCombo;
   protected JPanel cardPanel = new JPanel();
   protected CardLayout cardLayout = new CardLayout();
   protected BasePanel depthPanel;
   /**
    * The instances created here are replaced in the constructor by what depthPanel.addTextField
    * returns, and applySelection reads the replacements.
    */
   protected JTextField depthField = new JTextField(strings[6]);
   protected JTextField depthLimitField = new JTextField("");
   protected BasePanel elevationPanel;
   protected JTextField elevationField = new JTextField(strings[4]);
   protected JTable primaryTable = new JTable();
   protected JTable secondaryTable = new JTable();

   
   /**
    * Filled by the static initializer, which runs before any instance exists, so the field
    * initializers above can already index it.
    */
   private static final String[] strings;   
  
   public ParametersPanel(VelocityModel settings)
   {
	  super(Orientation.Vertical, 0, null);
	  // Read once; when true, the loop below adds only the first DepthMode.
	  final boolean flag = LayerModel.flag;

     try
     { 
        this.settings = settings;
        addComponent(new JLabel(strings[0]),0);
        
        primaryTable.setShowGrid(true);
        primaryTable.setGridColor(Color.LIGHT_GRAY);
        primaryTable.setModel(new SeriesTableModel(
           this.settings.upperTable));
        addComponent(new JScrollPane(primaryTable),11);
        addComponent(new JLabel(strings[5]),0);
        
        secondaryTable.setShowGrid(true);
        secondaryTable.setGridColor(Color.LIGHT_GRAY);
        secondaryTable.setModel(new SeriesTableModel(
           this.settings.lowerTable));
        addComponent(new JScrollPane(secondaryTable),11);
        

        cardPanel.setLayout(cardLayout);
        
        depthPanel  = new BasePanel(Orientation.Vertical, 0, null);
        elevationPanel = new BasePanel(Orientation.Vertical, 0, null);
        
        depthField =
           depthPanel.addTextField(strings[7], strings[6], null);
        
        depthLimitField = 
        	depthPanel.addTextField(strings[2], "", null);
        
        depthPanel.addGap(10);
        elevationField =
           elevationPanel.addTextField(strings[1], "", null);
        
        
        elevationPanel.addGap(10);
        addGap(14);
       

       depthModeCombo = addComboBox(strings[3], this);

        // Items are added in DepthMode.values() order, so combo index i maps to
        // DepthMode.values()[i] in applySelection.
        for (DepthMode d : DepthMode.values())
        {
           depthModeCombo.addItem(d.Description);
           if (flag)
              break;
        }
        
       depthModeCombo.setSelectedIndex(0);
       // Cards are keyed by the same Description text the combo shows, so showing the selected
       // item finds its card; only these two modes get a card, and CardLayout.show does nothing
       // for any other name.
       cardPanel.add(elevationPanel, 
    		   DepthMode.FixedElevation.Description);
       
       cardPanel.add(depthPanel, 
          DepthMode.FixedDepth.Description);
 
       addComponent(cardPanel,10);
       velocityField = addTextField(strings[8], strings[4], null);
       addGap(14);
       AppContext.getInstance();
       
       // Shows the card for index 0 so the visible card matches the initial selection.
       cardLayout.show(cardPanel, (String)
    		   depthModeCombo.getSelectedItem());
     }
     catch (Exception e)
        { ErrorLog.log(e); }
   }

   @Override
   public void reset()
   {
      try
         { primaryTable.setModel(new SeriesTableModel(
            settings.upperTable)); }
      catch (Exception e)
         { ErrorLog.log(e); }
   }
   
   
   @Override
public void actionPerformed(ActionEvent e)
   {
      
   }
   
   
   /**
    * Writes the form into the model first, then limits the column named by settings.outputName
    * between -888.0 and 888.0.
    */
   protected void applyAndRecalc()
   {
      try
      { 
         applySelection();
         settings.getLayers().limitColumn(settings.outputName, -888.0, 888.0, ReferenceOption.NotUsed);
      }
      catch (Exception e)
         { ErrorLog.log(e); }
   }
   
   
   @Override
public void itemStateChanged(ItemEvent e)
   {
      // The combo holds only String descriptions, so the cast matches.
      try
         { cardLayout.show(cardPanel, (String)
        		 depthModeCombo.getSelectedItem()); }
      catch (Exception ex)
         { ErrorLog.log(ex); }
   }
   
   
   @Override
public Notifier getChangeNotifier()
   {
      return null;
   }
   
   
   @Override
public boolean isInputValid()
   {
      // Returns true without checking any field.
      return true;
   }
   
   
   @Override
public void applySelection()
   {
      try
      {
         final int choice =
        		 depthModeCombo.getSelectedIndex();
         // With no selection the index is -1, which throws here; the exception is logged and none
         // of the fields below are written.
         settings.depthMode = DepthMode.values()[choice];
         // Each assignment is made in turn, so an exception partway leaves the earlier settings
         // already updated.
         settings.replacementVelocity = FieldParser.parseDouble(
            velocityField, 200.0, 10.0, 999999.0);
         
         settings.depthOffset = FieldParser.parseDouble(
            depthField, 200.0, -999999.0, 999999.0);
         settings.depthLimit = FieldParser.parseDouble(
            depthLimitField, 0.0, 0.0, 999999.0);
         settings.elevationOffset = FieldParser.parseDouble(
            elevationField, 0.0, -999999.0, 999999.0);
      }
      catch (Exception e)
         { ErrorLog.log(e); }
   }
   
   
   @Override
   public void refresh()
   {
      try
      { 
         primaryTable.setModel(new SeriesTableModel(
            settings.upperTable));
         secondaryTable.setModel(new SeriesTableModel(
            settings.lowerTable));

         // Sorts the returned list in place; nothing here keeps a reference to it.
         Collections.sort(AppContext.getInstance().getDataSource().getColumnNames(strings[9]));
      }
      catch (Exception e)
         { ErrorLog.log(e); }
   }
   /**
    * Passes each entry through unmask before publishing the array.
    */
   static
   {
      String[] s = new String[10];
      s[0] = "";
      s[1] = "";
      s[2] = "";
      s[3] = "";
      s[4] = "";
      s[5] = "";
      s[6] = "";
      s[7] = "";
      s[8] = "";
      s[9] = "";
      for (int i = 0; i < s.length; i++)
         s[i] = unmask(s[i]);
      strings = s;
   } 


   // XORs each character with a five-step repeating key.
   private static String unmask(String masked)
   {
      // Position i uses key slot i % 5; for example index 7 gives slot 2 and key 37. XOR is its
      // own inverse, so applying this twice gives back the input.
      char[] chars = masked.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0: key = 83; break;
            case 1: key = 110; break;
            case 2: key = 37; break;
            case 3: key = 126; break;
            default: key = 108; break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      // Interning returns one shared instance for equal strings.
      return new String(chars).intern();
   }
}
