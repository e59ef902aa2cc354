/*
 * Lets the user set a view rotation from two stored angles and applies that rotation to a data
 * set. getPanel builds the panel on first call, with an azimuth slider (0–360) and a polar slider
 * (0–180) that start from values stored in Settings. Slider events go through savePreferences,
 * which writes both values back to Settings and then sends a change notification. process reads
 * the stored degrees, turns them into radians, puts them on the incoming DataSet and keeps that
 * set as output index 0, which getOutput, hasScene and getLabel report on.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

public class AngleControlPanel extends BasePlugin implements Refreshable, ActionListener, Listener, ItemListener 
{
  /**
   * Assigned by process; hasScene(0) turns true only once this is non-null.
   */
  protected DataSet output = null;
  protected BasePanel panel;
  /**
   * Null until getPanel first runs, so a savePreferences call before then throws inside its try
   * and is only logged.
   */
  protected SliderControl azimuthSlider, polarSlider;
  /**
   * One instance is reused and overwritten on every process call.
   */
  protected AngleModel rotation = new AngleModel();
  
  private static final String[] labels = decode(new String[] {"", "", "", "", "", "", "", "", ""});
  
  // XOR-decodes each entry with a repeating five-value key
  private static String[] decode(String[] values)
  {
    for(int index = 0; index < values.length; index++)
    {
      char[] chars = values[index].toCharArray();
      
      for(int position = 0; position < chars.length; position++)
      {
        int mask;
        
        // The key index cycles every five characters, so position 7 takes the case 2 value.
        switch(position % 5)
        {
          case 0:
            mask = 119;
            break;
          case 1:
            mask = 65;
            break;
          case 2:
            mask = 47;
            break;
          case 3:
            mask = 59;
            break;
          default:
            mask = 17;
            break;
        }
        
        chars[position] = (char)(chars[position] ^ mask);
      }
      
      // Overwrites the entry in place, so the returned array is the one passed in.
      values[index] = new String(chars).intern();
    }
    
    return values;
  }
  
  public AngleControlPanel()
  {
    try
    {
      name = labels[8];
      description = labels[8];
      category = labels[7];
      enabled = true;      
    }
    catch (Exception error)
    {
      ErrorLog.log(error);
    }
  }
  
  @Override
  public String getTitle()
  {
    return labels[6];
  }
  
  public void handleEvent(Object source)
  {
    try
    {
      savePreferences(true);
    }
    catch (Exception error)
    {
      ErrorLog.log(error);
    }
  }
  
  protected void savePreferences(boolean notify)
  {
    try
    {      
      // Azimuth is kept under labels[1] and polar under labels[0]; getPanel and process read the
      // same keys.
      Settings.setValue(labels[1],azimuthSlider.getValue());
      Settings.setValue(labels[0],polarSlider.getValue());     

      // refresh passes false, so it stores values without notifying listeners.
      if(notify) 
        notifyChange(this,labels[5]);
    }
    catch (Exception error)
    {
      ErrorLog.log(error);
    }
  }  
  
  public void onChanged(Object source, Object eventType)
  {
    
  }
  
  @Override
  public void itemStateChanged(ItemEvent event)
  {
    try
    {
      savePreferences(true);
    }
    catch (Exception error)
    {
      ErrorLog.log(error);
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      savePreferences(true);
    }
    catch (Exception error)
    {
      ErrorLog.log(error);
    }
  }  
  
  @Override
  public void refresh()
  {
    try
    {
      // Before the panel exists there are no sliders to read, so nothing is saved.
      if(panel == null)
        return;
      
      savePreferences(false);
    } 
    catch (Exception error)
    {
      ErrorLog.log(error);
    }    
  }
  
  @Override
  public boolean hasPanel() 
  {
    return true;
  }  
  
  @Override
  public JComponent getPanel() throws Exception
  {
    try
    {
      if(panel == null)
      {
        panel = new BasePanel(Orientation.Vertical,0,null); 
        
        // When nothing is stored yet, the defaults are 0 and 45 degrees, the same defaults process
        // uses.
        double azimuth = Settings.getDouble(labels[1],0);
        double polar = Settings.getDouble(labels[0],45);
        
        azimuthSlider = new SliderControl(this,null,labels[4],0,azimuth,0,360);
        // Only the polar slider can be moved by the user; azimuth shows its stored value.
        azimuthSlider.setEnabled(false);
        
        polarSlider = new SliderControl(this,null,labels[4],0,polar,0,180);
        polarSlider.setEnabled(true);

        panel.addComponent(azimuthSlider,0);
        panel.addComponent(polarSlider,0);
        
        panel.setPadding(10);
        LayoutUtil.apply(panel,-2,null,true);
            
      }
    }
    catch(Exception error)
    {
      ErrorLog.log(error);
      // Rethrown after logging so the caller also sees the failure.
      throw error;
    }
    
    return panel;     
  }
  
  protected void process(DataSet data) throws Exception
  {
    try
    {
      output = data;         

      // load rotation
      
      double azimuth = Math.PI*Settings.getDouble(labels[1],0)/180.0;
      // Degrees to radians: the default 45 becomes π/4, about 0.785.
      double polar = Math.PI*Settings.getDouble(labels[0],45)/180.0;
      
      rotation.set(azimuth,polar,true);

      output.setRotation(rotation);
    }
    catch (Exception error)
    {
      ErrorLog.log(error);
      // A failure marks the plugin invalid and keeps the message; output may already hold the new
      // data set.
      valid = false;
      errorMessage = error.getMessage();
    }
  }

  public int getType()
  {
    return 1;
  }

  public boolean hasScene(int index) throws Exception
  {
    try
    {
      // Only index 0 can have a scene; every other index falls through to false.
      switch(index)
      {
        case 0:
          return output != null;
      }
    }
    catch (Exception error)
    {
      throw error;
    }
    
    return false;
  }

  
  public String getLabel(int index) throws Exception
  {
    try
    {
      if(index == 0)
        return labels[3];
    }
    catch (Exception error)
    {
      throw error;
    }
    
    // Any index other than 0 gets this second label.
    return labels[2];
  }  

  @Override
  public DataSet getOutput(int index) throws Exception
  {
    try
    {
      // Index 0 returns the last processed set, which is null before process runs; other indices
      // return null.
      if(index == 0)
        return output;      
    }
    catch (Exception error)
    {
      throw error;
    }
    
    return null;
    
  }  
}
