/*
 * Rescales each data series by a gain computed from a sliding window over its absolute sample
 * values. A Swing panel with a slider and a power field is built lazily. Its values are written
 * into Settings under the same keys that process reads back, so edits apply on the next run.
 * Saving fires a change notification unless it is called from refresh. The last processed data set
 * is kept and exposed as the single output channel 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SmoothingControl extends BasePlugin
   implements Listener, ActionListener{
  private static final String STRINGS[] = {decode(""),
	decode(""),
	decode(""),
	decode(""),
 decode(""),
 decode(""),
 decode(""),
 decode(""),
 decode(""),
 decode(""),
 decode("")};

  // strings are stored XOR-ed with a repeating five-value key
  private static String decode(String s){
    // Each character is XOR-ed with a key chosen by its position modulo five. Running the same
    // pass twice restores the input, and the result is interned.
    char[] cs=s.toCharArray();
    for(int n=0;n<cs.length;n++){
      int key;
      switch(n%5){
        case 0: key=96; break;
        case 1: key=3; break;
        case 2: key=19; break;
        case 3: key=12; break;
        default: key=53; break;
      }
      cs[n]=(char)(cs[n]^key);
    }
    return new String(cs).intern();
  }

  protected DataSet currentData = null;
  protected float[] samples = null;
  protected float[] magnitudes = null;
  protected BasePanel panel;
  protected SliderControl slider;
  protected JTextField powerField;

  public SmoothingControl(){
   try{
    name=STRINGS[8];
    category=STRINGS[7];
    description=STRINGS[9];
    enabled=true;
   }catch(Exception e0){ErrorLog.log(e0);}
  }

  @Override
  public String getTitle(){
    return STRINGS[10];
  }
 
  /**
   * Every event, whatever its argument, stores the panel values and notifies listeners of the
   * change.
   */
  public void handleEvent(Object x){
   try{
    savePrefs(true);
   }catch(Exception e0){ErrorLog.log(e0);}  
  }
 
  @Override
  public void actionPerformed(ActionEvent e){
   try{
    Object src=e.getSource();
    // A JTextField fires this when Enter is pressed, so a typed power is only stored then.
    if(src==powerField){
      savePrefs(true);
    }  
   }catch(Exception e0){ErrorLog.log(e0);}  
  }
 
  //transfer panel fields to Preferences
  protected void savePrefs(boolean notify){
   try{
    if(panel==null) return;
 
    int power=FieldParser.parseInt(powerField,2,1,20);
 
    try{
      Settings.setInt(STRINGS[5],power);
      // The slider value goes under the key that process and getPanel read as sigma.
      Settings.setValue(STRINGS[2],slider.getValue());
 
      // notify is false only when this is called through refresh.
      if(notify) notifyChange(this,STRINGS[6]);
    }finally{
    }
 
   }catch(Exception e0){ErrorLog.log(e0);}  
  }
 
  /**
   * Stores the panel values in the preferences without firing an update.
   */
  @Override
  public void refresh(){
   try{
    if(panel==null) return;
    savePrefs(false);
   }catch(Exception e0){ErrorLog.log(e0);}  
  }

  @Override
  public boolean hasPanel(){ return true; }

  @Override
  public JComponent getPanel() throws Exception{
   try{
    // The panel and its controls are created once and then reused. savePrefs and refresh do
    // nothing until this has run.
    if(panel==null) {
      panel=new BasePanel(Orientation.Vertical,0,null);
      double sigma= Settings.getDouble(STRINGS[2],50.0);
      slider=new SliderControl(this,null,STRINGS[4],
          0,sigma,1.,500.);
      slider.setEditable(false);
      LayoutUtil.apply(slider,-1,null,true);
      panel.addComponent(slider,0);
      GridBuilder params=panel.addGrid(3,0);
      int power= Settings.getInt(STRINGS[5],2);
      powerField=new JTextField(Integer.toString(power));
      powerField.addActionListener(this);
      params.addRow(1,new JLabel(STRINGS[3]),powerField);
      panel.addGap(10);
    }
    return panel;
   }catch(Exception e0){
     ErrorLog.log(e0);
     // The exception is logged and then passed on to the caller.
     throw e0;
   }
  }

  /**
   * Scales each trace by a gain taken from a sliding window
   * over its sample magnitudes; on failure marks this processor as invalid.
   */
  protected void process(DataSet data) throws Exception{
   try{
    currentData=data;
    int end=0;
    int beg=0;
    int power=Settings.getInt(STRINGS[5],2);
    double sigma=Settings.getDouble(STRINGS[2],50.0);

    // The samples and magnitudes arrays are shared across series. They are reallocated only when a
    // buffer's length differs from the current array length. Series without data are skipped.
    for(int i=0;i < data.size();i++){
      Series channel=data.get(i);
      if(channel.hasData()){
        Buffer buffer=channel.getBuffer();

        try{
          if(samples==null)
            samples=new float[buffer.size()];
        }finally{
        }
        try{
          if(samples.length!=buffer.size())
            samples=new float[buffer.size()];
        }finally{
        }
        try{
          if(magnitudes==null)
            magnitudes=new float[buffer.size()];
        }finally{
        }
        try{
          if(magnitudes.length!=buffer.size())
            magnitudes=new float[buffer.size()];
        }finally{
        }

          buffer.read(samples);

          // This is the window length in samples: sigma 50 with step 0.5 gives 100. Results below
          // 2 are raised to 2.
          int size=Math.max(2,
            (int)(sigma/buffer.getStep()));
          beg=0;
          // The first 2*size magnitudes are zeroed, so the start of the trace adds nothing to the
          // window sum or the running total.
          for(int j=beg;
                j<Math.min(2*size,samples.length);j++)
            magnitudes[j]=0;
          beg=2*size;
          for(int j=beg;
              j<samples.length;j++)
            magnitudes[j]=Math.abs(samples[j]);

          end=Math.min(size,samples.length);
          double sum=0;
          // div starts slightly above zero, so the ratio never divides by zero while all
          // magnitudes seen so far are zero.
          double div=1.0e-40;
          for(int j=0;j<end;j++){
            sum+=magnitudes[j];
            div+=magnitudes[j];
          }
          // Samples before index end are left unchanged, so a series no longer than the window is
          // not scaled at all. div sums every magnitude up to j, so sum/div lies between 0 and 1.
          // For a positive power, the gain therefore lies between 0.2 and 1.
          for(int j=end;j<samples.length;j++){
            sum=sum-magnitudes[j-end]+magnitudes[j];
            div+=magnitudes[j];
            // gain from the window's share of the running total, floored at 0.2
            double gain=Math.max(
              Math.pow(sum/div,power),0.2);
            samples[j]*=(float)gain;
          }
          buffer.setValues(samples,
            samples.length);
      }
    }
   }catch(Exception e0){
     ErrorLog.log(e0);
     // After a failure, series rescaled earlier in the loop keep their written values.
     valid=false;
     errorMessage=e0.getMessage();
   }
  }

  public int getChannelCount(){
    return 1;
  }

  public boolean isLoaded(int index) throws Exception{
   try{
    // Only index 0 exists, and it counts as loaded once process has stored a data set.
    if(index!=0) return false;
    return currentData!=null;
  
   }catch(Exception e0){ throw e0; }finally{}
  }

  public String getLabel(int index)
    throws Exception{
   try{
    // Index 0 gets one label, and every other index falls through to the other.
    if(index==0) return STRINGS[1];  
   }catch(Exception e0){ throw e0; }finally{}
   return STRINGS[0];
  }
 
  /**
   * Returns the last processed data for channel 0, null for any other index.
   * @param index Channel index.
   */
  @Override
  public DataSet getOutput(int index) 
    throws Exception{
   try{
    // Returns the object passed to process, whose buffers received the scaled samples.
    if(index==0) return currentData;
    
    return null;
   }catch(Exception e0){ throw e0; }finally{}     
  }
 
}
