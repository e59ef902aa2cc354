/*
 * Smooths the buffer of each series in the incoming data set in place, up to a cutoff, and exposes
 * the changed data set as its only output. Four values held in Settings drive it: cutoff,
 * smoothing width, a remove-first flag and a log flag. The constructor seeds them and the panel's
 * sliders and check boxes edit them. Slider events reach handleEvent and check-box clicks reach
 * actionPerformed; both copy the control values into Settings through refresh and then call
 * notifyChange. process reads those settings on each call. process depends on the panel only
 * through Settings, so it also runs with the saved or default values when no panel was ever built.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class SpectrumPlugin extends BasePlugin implements Listener,ActionListener
   {
   public SpectrumPlugin()
      {
      try
         {
         title		= s[13];
         subTitle		= s[13];
         description	= s[12];
         canApplyMultiple = true;
         // defaults only where nothing is saved yet
         if (!Settings.contains(s[2])) Settings.setValue(s[2],50.0);
         if (!Settings.contains(s[4])) Settings.setValue(s[4],2.0);
         if (!Settings.contains(s[3])) Settings.setValue(s[3],false);
         if (!Settings.contains(s[0])) Settings.setValue(s[0],false);
         } catch (Exception ex)
         { ErrorLog.log(ex); }
      }

   /**
    * One Smoother is shared by every series and every process call of this instance.
    */
   protected Smoother smoother = new Smoother();
   
   @Override
   public String getTitle()
      {
      return s[5];
      }

   public void setCutoff(double c)
      {
      try
         {
         // Values below 20 are raised to 20; for example, 15 is stored as 20 and 120 is stored
         // unchanged.
         c = Math.max(20,c);
         Settings.setValue(s[2],c);
         } catch (Exception ex)
         { ErrorLog.log(ex); }
      }
   
   /**
    * Listener callback; the sliders are built with this plugin as their first argument. It stores
    * the control values and then signals the change.
    */
   public void handleEvent(Object caller)
      {
      try
         {
         refresh();
         notifyChange(this,s[11]);
         } catch (Exception ex)
         { ErrorLog.log(ex); }
      }

   @Override
   public void actionPerformed(ActionEvent e)
      {
      // Check-box clicks take the same path as slider events: store the settings, then notify.
      try
         {
         refresh();
         notifyChange(this,s[11]);
         } catch (Exception ex)
         { ErrorLog.log(ex); }
      }

   @Override
   public boolean hasPanel()
      { return true; }
   
   @Override
   public JComponent getPanel()
               throws Exception
      {
      try
         {
         // The panel is built once and the same instance is returned afterwards; each control
         // starts from the value in Settings, not from a constant.
         if (panel == null)
            {
            panel = new BasePanel(Orientation.Vertical,0,null);
         
            double initial = Settings.getDouble(s[2],50.0);
            cutoffSlider = new SliderControl(this,null,s[8],0,initial,12.0,400.0);
            cutoffSlider.setEditable(false);
            LayoutUtil.apply(cutoffSlider,-1,null,true);
         
            initial = Settings.getDouble(s[4],2.0);
            smoothingSlider = new SliderControl(this,null,s[4],0,initial,1.0,50.0);
            smoothingSlider.setEditable(true);
            LayoutUtil.apply(smoothingSlider,-1,null,true);
         
            removeFirstCheckBox = new JCheckBox(s[6]);
            // Both check boxes report to actionPerformed, so every click saves the settings at
            // once.
            removeFirstCheckBox.addActionListener(this);
            boolean removeFirst = Settings.getBoolean(s[3],false);
            removeFirstCheckBox.setSelected(removeFirst);
         
            logCheckBox = new JCheckBox(s[7]);
            logCheckBox.addActionListener(this);
            boolean log = Settings.getBoolean(s[0],false);
            logCheckBox.setSelected(log);
            
            panel.addComponent(cutoffSlider,0);
            panel.addComponent(smoothingSlider,0);
            panel.addComponent(removeFirstCheckBox,0);
            panel.addComponent(logCheckBox,0);
            panel.setPadding(10);
            }
         return panel;
         } catch (Exception ex)
         {
         ErrorLog.log(ex);
         throw ex;
         }
      }
   
   @Override
   public void refresh()
      {
      try
         {
         // Before getPanel has built the controls there is nothing to read, so the settings stay
         // as they are.
         if (panel == null)
            {
            return;
            }
         // Each key written here is read by process under the same key, so the next process call
         // uses what the controls show.
         Settings.setValue(s[2],cutoffSlider.getValue());
         Settings.setValue(s[4],smoothingSlider.getValue());
         Settings.setValue(s[3],removeFirstCheckBox.isSelected());
         Settings.setValue(s[0],logCheckBox.isSelected());
         } catch (Exception ex)
         { ErrorLog.log(ex); }
      }
   
   public int getPanelCount()
      { return 1; }
   
   public String getLabel(int index)
               throws Exception
      {
      try
         {
         switch (index)
            {
            // Index 0 gets its own label; every other index shares s[9].
            case 0: return s[10];
            default: return s[9];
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
               // True once process has run, even if it stopped early on an invalid cutoff.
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
   
   /**
    * Holds the last input; process changes its series' buffers in place, so output 0 is that same
    * data set.
    */
   protected DataSet data = null;
   /**
    * Scratch array reused across series and calls; it is reallocated only when a buffer's size
    * differs from its length.
    */
   protected float[] buffer = null;
   
   protected void process(DataSet input)
               throws Exception
      {
      // Read once per call; when it is non-zero, only the first series is handled before the loop
      // stops.
      int passCount = SpectrumAnalyzer.passCount;
      try
         {
         this.data = input;
         // The 200.0 default applies only if the key is missing; the constructor normally stores
         // 50.0 first.
         double cutoff = Settings.getDouble(s[2],200.0);
         float width = (float)Settings.getDouble(s[4],2.0);
         boolean removeFirst = Settings.getBoolean(s[3],false);
         boolean log = Settings.getBoolean(s[0],false);
         // The width setting is scaled by 0.01 before use; for example, 2.0 becomes 0.02.
         width *= 0.01f;
         // A cutoff between -4 and 4, such as 3.5, marks the plugin invalid and leaves every
         // buffer unchanged, though data already points at the input.
         if (Math.abs(cutoff) < 4)
            {
            valid = false;
            errorMessage = s[1];
            return;
            }
      
         for (int i = 0; i < input.size(); i++)
            {
            Series series = input.get(i);
            // A series without data is skipped, but the passCount check below still runs for it.
            if (series.hasData())
               {
               Buffer buffer = series.getBuffer();
               if (this.buffer == null)
                  {
                  this.buffer = new float[buffer.size()];
                  }
               if (this.buffer.length != buffer.size())
                  {
                  this.buffer = new float[buffer.size()];
                  }
               // The series' values are copied into the scratch array, smoothed there, and then
               // written back to the same buffer with the same length.
               buffer.read(this.buffer);
            // find spectrum cutoff index
               int index = (int)(cutoff / buffer.getStep());
               // The smoother receives the negation of the remove-first setting.
               smoother.apply(this.buffer,width,index,!removeFirst,log);
               buffer.setValues(this.buffer,this.buffer.length);
               }
            if (passCount != 0)
               {
               break;
               }
            }
         } catch (Exception ex)
         {
         // Errors are logged and recorded as the plugin's invalid state rather than thrown; series
         // handled before the failure keep their changes.
         ErrorLog.log(ex);
         
         valid = false;
         errorMessage = ex.getMessage();
         }
      }
   
   protected JCheckBox removeFirstCheckBox;
   protected JCheckBox logCheckBox;
   
   protected SliderControl cutoffSlider;
   protected SliderControl smoothingSlider;
   
   protected BasePanel panel;
   
   private static final String[] s;
   
   // decodes the string table: each character is XORed with a repeating five-value key
   static
      {
      // Fourteen slots, filled one per pass of the outer loop.
      String as[] = new String[14];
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
         if (k <= 1)
            {
            flag = false;
            } else
            {
            flag = true;
            }
         do
            {
            // Each character is changed exactly once, using the key chosen by its position modulo
            // 5; for example, position 7 takes the key from case 2.
            if (!flag && l < k)
               {
               int k1;
               switch(l % 5)
                  {
                  case 0:  k1 = 96; break;
                  case 1:  k1 = 99; break;
                  case 2:  k1 = 66; break;
                  case 3:  k1 = 66; break;
                  default: k1 = 49; break;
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
         // Each case stores the string in slot i and sets i and next for the following slot; next
         // 12 fills slot 13 and exits, so all fourteen slots are set.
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
            case 7: as1[i] = decoded; as1 = as; i = 9; tmp = ""; next = 8; continue;
            case 8: as1[i] = decoded; as1 = as; i = 10; tmp = ""; next = 9; continue;
            case 9: as1[i] = decoded; as1 = as; i = 11; tmp = ""; next = 10; continue;
            case 10: as1[i] = decoded; as1 = as; i = 12; tmp = ""; next = 11; continue;
            case 11: as1[i] = decoded; as1 = as; i = 13; tmp = ""; next = 12; continue;
            case 12:
               as1[i] = decoded;
               break outer;
            }
         } while (true);
      s = as;
      }
   } /* end class SpectrumPlugin */
