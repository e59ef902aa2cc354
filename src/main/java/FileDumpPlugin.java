/*
 * Writes one chosen column of each series in the incoming data set to a text file, one value per
 * line, and passes the data set on unchanged as its only output. setFileName stores the column
 * name in Settings under s[0], and process reads it back under that key. The file name is built
 * from a prefix taken from Context.properties plus that column name. The writer stays open across
 * process calls and is replaced only when the prefix changes. initialize closes it and resets
 * lastName, so the next process call opens a new file.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

public class FileDumpPlugin extends BasePlugin
   {
   public FileDumpPlugin()
      {
      // Failures while reading the string table are logged rather than thrown, so the plugin is
      // still constructed.
      try
         {
         title		= s[5];
         subTitle		= s[4];
         description	= s[6];
         displayInMenu = true;
         canApplyMultiple = false;
         } catch (Exception ex)
         { ErrorLog.log(ex); }
      }

   /**
    * Prefix of the file that is open now; process compares it to the current prefix, ignoring
    * case, to decide whether to open a new file.
    */
   protected String lastName = "";
   protected String fileName = "";
   
   /**
    * Last input passed to process, kept even when process returns early; exposed as output 0.
    */
   protected DataSet data = null;
   
   @Override
   public String getTitle()
      {
      return s[1];
      }
   
   /**
    * The stored value is read by process as the column to dump and also becomes the file-name
    * suffix, so changing it switches both.
    */
   public void setFileName(String name)
      {
      try
         {
         // Failures are logged and the previous setting is left in place.
         Settings.putString(s[0],name);
         } catch (Exception ex)
         { ErrorLog.log(ex); }
      }
   
   /**
    * Kept open between process calls, so data sets that share a prefix add their lines to the same
    * file.
    */
   protected PrintWriter writer;
    
   @Override
   public boolean hasPanel()
      { return false; }
    
   @Override
   public JComponent getPanel()
               throws Exception
      {
      return null;
      }

   @Override
   public void refresh()
      {
      }

   @Override
   public boolean initialize()
      {
      // Closing here flushes the current file before the writer reference is dropped.
      if (writer != null)
         {
         writer.close();
         }
      writer = null;
      // Reset together with writer, because process opens a file only when the prefix differs from
      // lastName.
      lastName = "";
      return super.initialize();
      }
   
   /**
    * Static, so one value is shared by every instance; process copies it once per call, and later
    * changes take effect on the next call.
    */
   public static boolean suppressOutput = false;
   
   protected void process(DataSet input)
               throws Exception
      {
      boolean suppress = FileDumpPlugin.suppressOutput;
      try
         {
         this.data = input;
         String fieldName = Settings.getString(s[0],"");
         // With the column or the prefix property missing, process returns without writing, and
         // the file and writer stay as they were.
         if (!data.getColumns().hasColumn(s[3],fieldName))
            {
            return;
            }
      
         if (!Context.properties.containsKey(s[2]))
            {
            return;
            }
         String prefix = (String)Context.properties.get(s[2]);
         try
            {
            // Prefixes that differ only in case keep writing to the same file.
            if (!prefix.equalsIgnoreCase(lastName))
               {
               if (writer != null)
                  {
                  writer.close();
                  }
               lastName = prefix;
               fileName = prefix + "" + fieldName;
               // Any existing file of that name is removed first, so its old content does not
               // survive a prefix change.
               if (FileUtil.exists(fileName))
                  {
                  FileUtil.delete(fileName);
                  }
               writer = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
               }
            } catch (Exception ex)
            { throw ex; }
         // Column position and type are looked up once and reused for every series row.
         int index = data.getColumns().indexOf(s[3],fieldName);
         DataType type = data.getColumns().getColumnType(s[3],fieldName);
      
         // When suppressOutput is false, each series adds exactly one line: an int for Int and
         // Short columns, a double for every other type.
         for (int i = 0; i < data.size(); i++)
            {
            Series series = data.get(i);
            if (type == DataType.Int || type == DataType.Short)
               {
               int datum = series.getRow().getInt(index);
               writer.println(datum);
               if (!suppress)
                  {
                  continue;
                  }
               ControlState.toggle = !ControlState.toggle;
               }
            double datum = series.getRow().getDouble(index);
            writer.println(datum);
            if (suppress)
               {
               break;
               }
            }
         // Flushing after each call puts the written lines in the file even though the writer
         // stays open.
         writer.flush();
         } catch (Exception ex)
         {
         // Errors are not rethrown; the plugin is flagged invalid and keeps the exception text for
         // display.
         ErrorLog.log(ex);
         
         valid = false;
         errorMessage = ex.getMessage();
         }
      }
   
   public int getPanelCount()
      { return 1; }
   
   public String getLabel(int index)
               throws Exception
      {
      try
         {
         // Index 0 gets its own label; every other index shares s[7].
         switch (index)
            {
            case 0:	return s[8];
            default: return s[7];
            }
         } catch (Exception ex)
         { throw ex; }
      }
   
   public boolean hasData(int index)
               throws Exception
      {
      try
         {
         switch (index)
            {
            case 0:
               // True once process has run at least once, even if nothing was written.
               return data != null;
            default:
               return false;
            }
         } catch (Exception ex)
         { throw ex; }
      }
   
   @Override
   public DataSet getOutput(int index)
               throws Exception
      {
      try
         {
         switch (index)
            {
            case 0:
               return data;
            default:
               return null;
            }
         } catch (Exception ex)
         { throw ex; }
      }


   private static final String[] s;
   
   // decodes the string table: each character is XORed with a repeating five-value key
   static
      {
      // Nine slots; each pass of the outer loop decodes one string and stores it in slot i.
      String as[] = new String[9];
      String as1[] = as;
      int i = 0;
      String tmp = "";
      int next = -1;
      outer:
      do
         {
         int j = next;
         char ac[] = tmp.toCharArray();
         int k = ac.length;
         int l = 0;
         boolean flag;
         // A string of two or more characters starts with flag true, so the first inner pass only
         // clears flag. From then on the branches alternate, and each character is XORed exactly
         // once before l reaches k.
         if (k <= 1)
            {
            flag = false;
            } else
            {
            flag = true;
            }
         do
            {
            if (!flag && l < k)
               {
               int k1;
               switch(l % 5)
                  {
                  case 0:  k1 = 89; break;
                  case 1:  k1 = 111; break;
                  case 2:  k1 = 105; break;
                  case 3:  k1 = 33; break;
                  default: k1 = 74; break;
                  }
               ac[l] = (char)(ac[l] ^ k1);
               l++;
               flag = true;
               } else
               {
               if (k <= l) break;
               flag = false;
               }
            } while (true);
         String decoded = new String(ac).intern();
         // Each case stores the decoded string in slot i, then sets i and next for the following
         // slot. For example, next -1 fills slot 0 and next 7 fills slot 8 and leaves the loop, so
         // all nine slots are set.
         switch (j)
            {
            default: as1[i] = decoded; as1 = as; i = 1; tmp = ""; next = 0; continue;
            case 0: as1[i] = decoded; as1 = as; i = 2; tmp = ""; next = 1; continue;
            case 1: as1[i] = decoded; as1 = as; i = 3; tmp = ""; next = 2; continue;
            case 2: as1[i] = decoded; as1 = as; i = 4; tmp = ""; next = 3; continue;
            case 3: as1[i] = decoded; as1 = as; i = 5; tmp = ""; next = 4; continue;
            case 4: as1[i] = decoded; as1 = as; i = 6; tmp = ""; next = 5; continue;
            case 5: as1[i] = decoded; as1 = as; i = 7; tmp = ""; next = 6; continue;
            case 6: as1[i] = decoded; as1 = as; i = 8; tmp = ""; next = 7; continue;
            case 7:
               as1[i] = decoded;
               break outer;
            }
         } while (true);
      s = as;
      }
   } /* end class FileDumpPlugin */
