/*
 * A modal dialog that lets the user pick a column from a ChoiceBox and type a value; Apply limits
 * that column through LayerModel.limitColumn and refreshes the application. The constructor builds
 * the panels, registers this object as the listener for both buttons and the choice box, loads the
 * choices from the data source and then shows itself. Because the dialog is application-modal,
 * setVisible blocks, so the constructor returns only after the dialog is disposed. sumUnselected
 * and applyOffset walk a DataTable's rows, skipping rows whose exclusion column is true, and use
 * the total, count and offset fields.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class ValueInputDialog
extends JDialog
implements Refreshable, ActionListener
{

   private static final String[] strings;
   protected AppContext app;
   protected JButton cancelButton = new JButton(strings[14]);
   protected JButton applyButton = new JButton(strings[16]);
   protected ChoiceBox choiceBox = new ChoiceBox();
   protected JTextField valueField = new JTextField(strings[8]);
   /**
    * total and count grow with every sumUnselected call, and no method here resets them, so
    * repeated calls add to the earlier sums.
    */
   protected double total = 0.0;
   protected double offset = 0.0;
   protected double count = 1e-40;
   
   public ValueInputDialog()
   {
      try
      { 
         app = AppContext.getInstance();
         getContentPane().setLayout(new BorderLayout());
         Orientation v = Orientation.Vertical;
         Orientation h = Orientation.Horizontal;
         BasePanel mainPanel = new BasePanel(v, 3, null);
         BasePanel choicePanel = 
            mainPanel.addSubPanel(v, 3, strings[9], 0);
         choicePanel.addComponent(choiceBox, 0);
         // onChanged is empty, so choice box changes have no effect yet.
         choiceBox.getNotifier().addListener(this);
         choiceBox.setTitle(strings[10]);
         BasePanel inputValuePanel = 
            mainPanel.addSubPanel(h, 3, null, 0);
         inputValuePanel.addComponent(new JLabel(strings[11]), 0);
         inputValuePanel.addComponent(valueField,10);
    
         BasePanel buttonsPanel = new BasePanel(h, 3, null);
         buttonsPanel.addGap(10);
         buttonsPanel.addComponent(applyButton, 0);
         buttonsPanel.addComponent(cancelButton, 0);
         buttonsPanel.addGap(10);

         applyButton.addActionListener(this);
         cancelButton.addActionListener(this);
         // Both strings serve as BorderLayout constraints, so each must be a valid region name or
         // add throws.
         getContentPane().add(mainPanel, strings[13]);
         getContentPane().add(buttonsPanel, strings[12]);

         // Set before setVisible, so setVisible(true) blocks until dispose and the statements
         // after it run only once the dialog has closed.
         setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
         setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

         pack();

         refreshChoices();
         setTitle(strings[15]);
         setLocationRelativeTo(null);
         setVisible(true);
         requestFocus();
      }
      catch (Exception e)
         { ErrorLog.log(e); }
   }


   protected void refreshChoices()
   {
      try
      { 
    	  ArrayList<String> choices = null;
          final boolean temp = true;
          final boolean well =true;
          
          if (temp)
              if(!well){
                  choices = getStore().getColumnNames(strings[17]); }
          if (!temp)
             if (well)
               choices = getStore().getColumnNames(strings[18]);
          if (temp)
             if (well) {
                 choices = getStore().listColumnNames(strings[18],strings[17]);
             }
        // The choice box stays disabled when no list was obtained.
        choiceBox.setEnabled(choices != null);
        if (choices != null)
           choiceBox.setItems(choices);
      }
      catch (Exception e)
         { ErrorLog.log(e); }
   }


   public void onChanged(Object source, Object data) 
   { }
   
   
   @Override
public void actionPerformed(ActionEvent e)
   {
      try
      {
         // applyValue logs its own exceptions, so dispose runs even when applying fails or returns
         // early.
         if (e.getSource() == applyButton)
         {
            applyValue();
            dispose();
         }
         else if (e.getSource() == cancelButton)
         {
            dispose();
         }
      }
      catch (Exception x)
         { ErrorLog.log(x); }
   }
   
   
   /**
    * Adds the target column's value from each row whose exclusion flag is false. For rows (5,
    * false), (3, true) and (2, false), total rises by 7 and count by 2.
    */
   protected void sumUnselected(DataTable table)
   {
	   
	boolean flag =AppFlags.active;
      try
      { 
         String association = choiceBox.getSelectedValue();
         // If the chosen column is missing, the method returns without touching total or count.
         if (!table.hasColumn(association))
            return;
         final int targetCol = table.getColumnIndex(association);
         final int excludeCol = table.getColumnIndex(strings[7]);
         
            int iRow = 0;
            do
            {
                if (iRow < table.getRowCount())
                {
                   try
                   {
                      if (!(table.getBool(iRow, excludeCol)))
                      {
                         total += table.getDouble(iRow, targetCol);
                         count += 1.0;
                      }
                   }
                   catch (Exception e)
                      { throw e; }
                   iRow++;
                }
                else
                   break;
            } while (!flag);
        
      }
      catch (Exception e)
         { ErrorLog.log(e); }
   }
   
   
   /**
    * Subtracts offset in place from each row that is not excluded; with offset 2, a cell holding
    * 12 becomes 10.
    */
   protected void applyOffset(DataTable table)
   {
	   boolean flag = AppFlags.active;    
      try
      { 
         String association = choiceBox.getSelectedValue();
         // A missing column leaves the table unchanged.
         if (!table.hasColumn(association))
            return;
         final int targetCol = table.getColumnIndex(association);
         final int excludeCol = table.getColumnIndex(strings[7]);
            int iRow = 0;
            do
            {
            	if (iRow < table.getRowCount())
            	{
                    try
                    {
                       if (!(table.getBool(iRow, excludeCol)))
                       {
                          table.setDouble(iRow, targetCol,
                             table.getDouble(iRow, targetCol) - offset);
                       }
                    }
                    catch (Exception e)
                       { throw e; }
                    iRow++;
                }
                else{
                    break;
                }
         } while (!flag);
      }
      catch (Exception e)
         { ErrorLog.log(e); }
   }
   /**
    * Parses the typed value; if the chosen name matches, ignoring case, any of seven listed names,
    * it returns without limiting or refreshing. Otherwise it passes the value as the upper
    * argument to limitColumn on the chosen column.
    */
   protected void applyValue()
   {
      try
      {
         final double value = FieldParser.parseDouble(valueField,
            1000.0, 10.0, 100000.0);
         String outputName = choiceBox.getSelectedValue();

         if (outputName.equalsIgnoreCase(strings[4])) {
            // Returning here also skips the cursor reset below, which runs only after normal
            // completion or a logged exception.
            return;
         } else if (outputName.equalsIgnoreCase(strings[2])) {
            return;
         } else if (outputName.equalsIgnoreCase(strings[0])) {
            return;
         } else if (outputName.equalsIgnoreCase(strings[6])) {
            return;
         } else if (outputName.equalsIgnoreCase(strings[1])) {
            return;
         } else if (outputName.equalsIgnoreCase(strings[3])) {
            return;
         } else if (outputName.equalsIgnoreCase(strings[5])) {
            return;
         } 
         
         else
         {
            // A fresh LayerModel from create() is used each time rather than a stored one.
            LayerModel.create().limitColumn(outputName,-9999999.0, value,
            		ReferenceOption.NotUsed);
         }
         app.refresh();
      }
      catch (Exception e)
         { ErrorLog.log(e); }

      try
         { setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); }
      catch (Exception f)
         { ErrorLog.log(f); }
   }


   /**
    * Returns null if the AppContext lookup throws; a caller that dereferences the result then
    * throws inside its own handler.
    */
   protected DataSource getStore()
   {
      DataSource store = null;

      try
         { store = AppContext.getInstance().getDataSource(); }
      catch (Exception e)
         { ErrorLog.log(e); }

      return store;
   }
   
   
   /**
    * Each entry goes through unmask before the array is published.
    */
   static
   {
      String[] s = new String[19];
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
      s[10] = "";
      s[11] = "";
      s[12] = "";
      s[13] = "";
      s[14] = "";
      s[15] = "";
      s[16] = "";
      s[17] = "";
      s[18] = "";
      for (int i = 0; i < s.length; i++)
         s[i] = unmask(s[i]);
      strings = s;
   } 


   // XORs each character with a five-step repeating key.
   private static String unmask(String masked)
   {
      // Uses a different key cycle from ParametersPanel's; for example index 3 gives slot 3 and
      // key 95.
      char[] chars = masked.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0: key = 90; break;
            case 1: key = 94; break;
            case 2: key = 106; break;
            case 3: key = 95; break;
            default: key = 73; break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
