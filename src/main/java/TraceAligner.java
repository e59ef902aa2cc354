/*
 * Aligns and smooths seismic-style traces inside each group of a data set and exposes the result
 * as the stage's single output. process() reads the stored settings, groups and sorts the input,
 * and for each group of at least five traces runs computeCorrelations() then averageNeighbors().
 * computeCorrelations() fits a spline per trace into the shared channels list, and
 * averageNeighbors() replaces each trace's samples with a scale-weighted sum of nearby splines. A
 * Swing panel built once by getPanel() writes its fields to Settings through saveSettings(), which
 * every widget listener calls. Every loop also stops early once the shared TraceState.flag is
 * nonzero.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class TraceAligner extends BasePlugin
   implements Listener, ActionListener, ItemListener
{
   /**
    * Lookup table read by index throughout the class for setting keys, labels and column names;
    * filled once by the static block below.
    */
   private static final String[] strings;

   // string table, XOR-decoded once at class load
   static
   {
      // Holds 38 entries, so valid indices run from 0 to 37, which covers every index used in this
      // class.
      String[] encoded = new String[]{
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", ""};
      strings = new String[encoded.length];
      for (int n = 0; n < encoded.length; n ++)
         strings[n] = decode(encoded[n]);
   }

   /**
    * Each character is XORed with one of five keys picked by its position modulo 5, so the key
    * pattern repeats every five characters. For example, the character at position 7 uses the key
    * for 7 % 5 = 2, which is 16. Empty input returns an empty interned string.
    */
   private static String decode(String text)
   {
      char[] chars = text.toCharArray();
      int i = 0;
      while (i < chars.length)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 101;
               break;
            case 1:
               key = 20;
               break;
            case 2:
               key = 16;
               break;
            case 3:
               key = 54;
               break;
            default:
               key = 71;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i ++;
      }
      // Interning lets equal table entries share one String instance.
      return new String(chars).intern();
   }

   /**
    * Used only for per-trace noise estimates in computeCorrelations().
    */
   protected Smoother smoother = new Smoother();
   Preprocessor preprocessor = new Preprocessor();
   /**
    * One TraceState per trace position in the group being processed. It only grows and is reused
    * across groups and runs, so index i always matches the i-th trace of the current sorted group.
    */
   protected ArrayList<TraceState> channels = new ArrayList<>();
   protected DataSet input = null;
   protected float[] cache = null;
   /**
    * Scratch sample array, resized to each trace's length before that trace is read into it.
    */
   protected float[] buffer = new float[20];

   /**
    * Half-width of the correlation window in time units. process() overwrites it from Settings
    * before any use, and it sets both the sampled window in computeCorrelations() and the sum
    * range in computeLag().
    */
   protected float mixRange = 200F;
   /**
    * Time step between spline samples in the correlation window and between products in
    * computeLag().
    */
   protected float gap = 4F;
   /**
    * Largest lag, in either direction, that computeLag() tries; process() reloads it from
    * Settings.
    */
   protected float shift = 60F;
   /**
    * When true, averageNeighbors() shifts each neighbour by its best correlation lag before
    * summing.
    */
   protected boolean shiftNeighbors = false;

   protected JTabbedPane tabs;
   protected JCheckBox smoothCheck;
   protected JTextField countField;
   protected JTextField weightField;
   protected JCheckBox alignCheck;
   protected JTextField rangeField;
   protected JTextField shiftField;
   protected JCheckBox shiftCheck;
   protected JComboBox<String> windowCombo;

   @Override
   public void refresh()
   {
      try
      {
         // The widgets that saveSettings() reads exist only after getPanel() has built the tabs,
         // so a refresh before that point does nothing. It saves without notifying listeners.
         if (tabs != null)
            saveSettings(false);
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
      }
   }

   @Override
   public String getTitle()
   {
      return strings[26];
   }

   /**
    * Saves the current widget values and notifies listeners, the same as the Swing listener
    * methods below.
    */
   public void handleEvent(Object source)
   {
      try
      {
         saveSettings(true);
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
      }
   }

   @Override
   public boolean hasPanel()
   {
      return true;
   }

   /**
    * The three-tab panel is built lazily on the first call and the same instance is returned
    * afterwards. Errors are logged and then rethrown to the caller.
    */
   @Override
   public JComponent getPanel()
      throws Exception
   {
      try
      {
         if (tabs == null)
         {
            tabs = new JTabbedPane();
            // Refreshes the application context before any widget reads its initial value from
            // Settings.
            AppContext.getInstance().refresh();

            final JLabel label = new JLabel(strings[21]);
            label.setForeground(Color.blue);
            label.setBorder(BorderFactory.createRaisedBevelBorder());
            BasePanel panel = BasePanel.create(0, null);
            panel.addComponent(label, 0);

            GridBuilder grid;
            BasePanel pan2;
            int selection;
            {
               pan2 = panel.addSubPanel(Orientation.Vertical, 0, strings[5], 0);
               // Turns the stored window width into a combo index, the inverse of saveSettings().
               // For example, a width of 7 gives 7/2 - 1 = 2, and the default width of 3 gives
               // index 0.
               selection = Settings.getInt(strings[12], 3)/2 - 1;
               windowCombo = new JComboBox<>();
               for (int j = 1; j < 11; j++)
               {
                  // Item j shows the full width 1 + 2j and its half-width j, so combo index k
                  // stands for width 3 + 2k.
                  windowCombo.addItem(String.format(strings[13], 1 + 2 * j, j));
                  if (TraceState.flag != 0)
                     break;
               }
               windowCombo.setSelectedIndex(selection);
               windowCombo.addItemListener(this);
               pan2.addComponent(windowCombo, 0);
               panel.addGap(10);
            }

            // === Add panel ======
            tabs.addTab(strings[20], panel);

            //   === Smoother tab ====
            BasePanel pan3 = BasePanel.create(0, null);
            {
               BasePanel pan4 = pan3.addSubPanel(Orientation.Vertical, 0, strings[10], 0);
               {
                  // The stored noise floor is clamped to the range 0.01 to 1 before display, so an
                  // out-of-range saved value shows its nearest bound.
                  double noise = Math.min(1, Math.max(0.01, Settings.getDouble(strings[11], 0.03)));
                  weightField = new JTextField(Double.toString(noise));
                  weightField.addActionListener(this);

                  // The stored point count is clamped to the range 5 to 500 for display.
                  int numPoints = Math.min(500, Math.max(5, Settings.getInt(strings[7], 20)));
                  countField = new JTextField(Integer.toString(numPoints));
                  countField.addActionListener(this);

                  smoothCheck = new JCheckBox(strings[8]);
                  smoothCheck.addActionListener(this);
                  smoothCheck.setSelected(Settings.getBoolean(strings[4], false));
                  pan4.addComponent(smoothCheck, 0);
                  pan4.addGap(10);
                  pan4.addComponent(new JLabel(strings[19]), 0);
                  pan4.addComponent(countField, 0);
                  pan4.addGap(10);
                  pan4.addComponent(new JLabel(strings[16]), 0);
                  pan4.addComponent(weightField, 0);
               }

               BasePanel pan5 = pan3.addSubPanel(Orientation.Vertical, 0, strings[0], 0);
               {
                  alignCheck = new JCheckBox(strings[3]);
                  alignCheck.addActionListener(this);
                  alignCheck.setSelected(Settings.getBoolean(strings[15], false));
                  pan5.addComponent(alignCheck, 0);
               }

               pan3.addGap(10);
            }
            tabs.addTab(strings[4], pan3);

            //   === Align tab ====
            double shift = Settings.getDouble(strings[14], 60.0);
            double range = Settings.getDouble(strings[9], 300.0);
            shiftField = new JTextField(Double.toString(shift));
            shiftField.addActionListener(this);
            rangeField = new JTextField(Double.toString(range));
            rangeField.addActionListener(this);

            BasePanel panel2 = BasePanel.create(0, null);
            {
               JLabel label2 = new JLabel(strings[2]);
               label2.setForeground(Color.red);
               label2.setBorder(BorderFactory.createRaisedBevelBorder());
               panel2.addComponent(label2, 0);
               shiftCheck = new JCheckBox(strings[22]);
               shiftCheck.addActionListener(this);
               shiftCheck.setSelected(Settings.getBoolean(strings[17], false));
               panel2.addComponent(shiftCheck, 0);

               // A three-column grid holding the range and shift rows of the align tab.
               grid = panel2.addGrid(3, 0);
               {
                  grid.addRow(0, new JLabel(strings[1]), rangeField);
                  grid.addRow(1, new JLabel(strings[6]), shiftField);
               }
               panel2.addGap(10);
            }
            tabs.addTab(strings[18], panel2);

            // Lays out the whole tabbed pane after all three tabs have been added.
            LayoutUtil.apply(tabs, -2, null, true);
         }

         return tabs;
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
         throw ex;
      }
   }

   /**
    * Copies every widget value into Settings. It must run only after getPanel() has created the
    * widgets, and callers pass false when a save should not trigger a change notification.
    * Failures are logged and not rethrown.
    */
   protected void saveSettings(boolean notifyListeners)
   {
      try
      {
         // Converts the combo index back to an odd window width. For example, index 2 gives 3 +
         // 2*2 = 7.
         int width = 3 + 2 * windowCombo.getSelectedIndex();
         Settings.setInt(strings[12], width);

         boolean smooth = smoothCheck.isSelected();
         Settings.setValue(strings[4], smooth);
         // Numeric fields go through FieldParser with the default and bound values given here, so
         // text that does not parse still stores a number.
         double noise = FieldParser.parseDouble(weightField, 0.03, 0.01, 1.0);
         Settings.setValue(strings[11], noise);
         int numPoints = FieldParser.parseInt(countField, 20, 10, 1000);
         Settings.setInt(strings[7], numPoints);

         boolean align = alignCheck.isSelected();
         Settings.setValue(strings[15], align);
         double range = FieldParser.parseDouble(rangeField, 300.0, 50.0, 500.0);
         Settings.setValue(strings[9], range);
         double shift = FieldParser.parseDouble(shiftField, 50.0, 20.0, 500.0);
         Settings.setValue(strings[14], shift);

         boolean useShift = shiftCheck.isSelected();
         Settings.setValue(strings[17], useShift);

         // The change notice lets downstream stages rerun with the new settings.
         if (notifyListeners)
            notifyChange(this, strings[27]);
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
      }
   }

   /**
    * Builds a summary from a fixed prefix plus a stored string, and returns an empty string if
    * Settings fails.
    */
   public String describe()
   {
      try
      {
         String text = strings[33];
         text += Settings.getString(strings[32], "");
         return text;
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
      }
      return "";
   }

   // ------------------------------------------------------
   // --------    output of the stage
   // ------------------------------------------------------
   public int getInputCount()
   {
      return 1;
   }

   /**
    * Input 0 has its own label, and every other index shares a second label.
    */
   public String getLabel(int n)
      throws Exception
   {
      if (n == 0)
         return strings[34];
      return strings[35];
   }

   /**
    * Only input 0 exists, and it counts as present once process() has stored a data set.
    */
   public boolean hasInput(int n)
      throws Exception
   {
      if (n != 0)
         return false;
      return input != null;
   }

   /**
    * Output 0 is the data set last passed to process(). Any other index gives null.
    */
   @Override
   public DataSet getOutput(int n)
      throws Exception
   {
      if (n == 0)
         return input;
      return null;
   }

   /**
    * A change in the window combo saves settings and notifies listeners.
    */
   @Override
   public void itemStateChanged(ItemEvent e)
   {
      try
      {
         saveSettings(true);
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
      }
   }

   /**
    * Checkboxes and Enter in the text fields all save through this handler.
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         saveSettings(true);
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
      }
   }

   // ===================================================
   // correlate traces with different shifts to find best fit
   protected float computeLag(TraceState tr1, TraceState tr2)
   {
      // Returns the lag, in whole time units from -shift to +shift, that maximises the sum of
      // spline products tr1(t) * tr2(t + lag) over t in [-mixRange, mixRange) stepped by gap. For
      // example, a shift of 50 and a mixRange of 300 test 101 lags with 150 products each. The
      // result is 0 if either spline is not fitted or no lag gives a positive total.
      try
      {
         if (!tr1.spline.isReady())
            return 0;
         if (!tr2.spline.isReady())
            return 0;

         // Because bestValue starts at 0, only strictly positive correlations can change the lag.
         float bestLag = 0;
         float bestValue = 0;

         for (float lag = -shift; lag <= shift; lag ++)
         {
            float total = 0;

            // The step of 4 here is fixed and does not follow the gap field.
            for (float t = -mixRange; t < mixRange; t += 4)
            {
               total += tr1.spline.valueAt(t) * tr2.spline.valueAt(t + lag);

               if (TraceState.flag != 0)
                  break;
            }

            if (total > bestValue)
            {
               bestValue = total;
               bestLag = lag;
            }

            if (TraceState.flag != 0)
               break;
         }

         return bestLag;
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
      }

      return 0;
   }

   protected void prepareTraces(DataSet ds3)
   {
      try
      {
         for (int i = 0; i < ds3.size(); i ++)
         {
            Series trace = ds3.get(i);
            TraceState state = channels.get(i);

            if (TraceState.flag != 0)
               break;
         }
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
      }
   }

   // ===================================================
   protected void computeCorrelations(DataSet ds3)
   {
      // For every trace in the group, this resets its TraceState and, when the trace is usable,
      // scales its samples, fits its spline and samples that spline over the correlation window.
      // Traces with 10 samples or fewer, or that are not valid, stay disabled with a scale of 1
      // and no new fit.
      try
      {
         boolean useBandwidths = Settings.getBoolean(strings[15], false);
         int bandwidthAttributePosition = -9999;
         if (useBandwidths)
         {
            preprocessor.process(ds3);
            // Column index of the bandwidth attribute, looked up only when bandwidth weighting is
            // on. Otherwise it stays at the -9999 marker and is never read.
            bandwidthAttributePosition = ds3.getColumns().indexOf(strings[37], strings[36]);
         }

         boolean smooth = Settings.getBoolean(strings[4], false);

         // The noise floor is clamped to the range 0.01 to 1, which keeps the noiseWeight
         // denominator at 0.01 or more.
         double noise = Math.min(1, Math.max(0.01, Settings.getDouble(strings[11], 0.03)));
         int numPoints = Math.min(500, Math.max(5, Settings.getInt(strings[7], 20)));
         // Sample count for a symmetric window of half-width mixRange at step gap. For example, a
         // mixRange of 300 and a gap of 4 give 1 + 2*75 = 151 samples from -300 to 300.
         int length = 1 + 2 * (int) (mixRange/gap);

         // Grows channels so every trace index in this group has a state. Smaller groups simply
         // leave the extra states unused.
         while (channels.size() < ds3.size())
         {
            channels.add(new TraceState(this));
            if (TraceState.flag != 0)
               break;
         }

         // ========= loop on traces ======================
         for (int i = 0; i < ds3.size(); i ++)
         {
            Series trace = ds3.get(i);
            TraceState state = channels.get(i);

            Buffer buffer2 = trace.getBuffer();
            // These fields are reset before the usability checks, so a trace that fails them does
            // not keep weights from an earlier group.
            state.enabled = false;
            state.step = buffer2.getStep();
            state.minTime = buffer2.getStart();
            state.scale =  1;
            state.weight = 1;
            state.noiseLevel = 1;
            state.noiseWeight = 1;

            // The values array is reallocated only when the window length has changed.
            if (state.values == null)
               state.values = new float[length];
            if (state.values.length != length)
               state.values = new float[length];

            if (buffer2.size() > 10)
            {
               if (trace.isValid())
               {
                  state.enabled = true;

                  // the buffer holds this trace only: no tail of a longer trace before it
                  if (buffer.length != buffer2.size())
                     buffer = new float[buffer2.size()];
                  buffer2.read(buffer);

                  // noise
                  float traceNoise = smoother.estimateNoise(buffer, numPoints);
                  // The noise estimate is scaled by 100, so an estimate of 0.01 gives a noiseLevel
                  // of 1.
                  state.noiseLevel = 100F * traceNoise;
                  // Noisier traces get smaller weights. For example, a noise floor of 0.03 and a
                  // noiseLevel of 1 give 100 / 1.03, about 97.1.
                  state.noiseWeight = 100F / (((float) noise) + state.noiseLevel);

                  // expected bandwidth
                  if (useBandwidths)
                  {
                     float bandwidth = trace.getRow().getFloat(bandwidthAttributePosition);
                     // Inverse-square bandwidth weight, with 0.0001 keeping it finite at zero. For
                     // example, a bandwidth of 2 gives 1 / 4.0001, about 0.25.
                     state.weight = 1F / (0.0001F + bandwidth * bandwidth);
                     state.scale *= state.weight;
                  }

                  // noise adjustment
                  if (smooth)
                     state.scale *= state.noiseWeight;

                  // amplitude renormalization
                  for (int j = 0; j < buffer.length; j ++)
                  {
                     // Scaling the samples before the fit means the spline, and so every neighbour
                     // sum, carries this trace's weight.
                     buffer[j] *= state.scale;
                     if (TraceState.flag != 0)
                        break;
                  }

                  // fit spline and sample it over the correlation window
                  state.spline.fit(buffer, state.minTime, state.step);

                  for (int j = 0; j < length; j ++)
                  {
                     // The window is centred on time 0, not on the trace start, so traces are
                     // compared over the same absolute times.
                     float time = -mixRange + j * gap;
                     state.values[j] = state.spline.valueAt(time);

                     if (TraceState.flag != 0)
                        break;
                  }
               }
            }

            if (TraceState.flag != 0)
               break;
         }
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
      }
   }

   // ===================================================
   protected void averageNeighbors(DataSet ds3)
   {
      try
      {
         // Replaces each fitted trace's samples with a weighted average of the splines of its
         // neighbours within the chosen half-width, the trace itself included. Traces are
         // untouched when fewer than two usable neighbours are found.
         int averageWidth = Settings.getInt(strings[12], 3);
         // Half-width comes from the stored full width and is clamped to the range 1 to 10. For
         // example, a width of 7 gives 3, so traces i-3 through i+3 are summed.
         int halfWidth = Math.min(10, Math.max(1, averageWidth/2));
         // Scratch sum, resized to match each trace's sample count before use.
         float[] sumTrace = new float[10];

         for (int i = 0; i < ds3.size(); i ++)
         {
            TraceState state = channels.get(i);
            Series trace = ds3.get(i);
            Buffer buffer2 = trace.getBuffer();

            if (state.spline.isReady() && buffer2.size() > 10)
            {
               if (sumTrace.length != buffer2.size())
                  sumTrace = new float[buffer2.size()];

               // zero sum before
               for (int j = 0; j < sumTrace.length; j ++)
               {
                  sumTrace[j] = 0;
                  if (TraceState.flag != 0)
                     break;
               }

               // sums neighbor trace amplitudes
               float startTime = buffer2.getStart();
               float step = buffer2.getStep();
               int validTraces = 0;
               float weights = 0;

               // Positions outside the group are skipped, so edge traces average over fewer
               // neighbours.
               for (int i2 = i - halfWidth; i2 <= i + halfWidth; i2 ++)
               {
                  if (i2 >= 0 && i2 < ds3.size())
                  {
                     TraceState tr2 = channels.get(i2);
                     if (tr2.enabled && tr2.spline.isReady())
                     {
                        validTraces ++;
                        // The divisor is the sum of the neighbours' scales, not their count. Since
                        // each spline was already multiplied by its scale, this gives a
                        // scale-weighted mean.
                        weights += tr2.scale;

                        float lag = 0;
                        if (shiftNeighbors)
                        {
                           lag = computeLag(state, tr2);
                        }

                        // Neighbours are evaluated at this trace's own sample times, shifted by
                        // lag, so the sum lines up with the trace's buffer.
                        float time = startTime;
                        for (int j = 0; j < sumTrace.length; j ++)
                        {
                           float ampl = tr2.spline.valueAt(time + lag);
                           sumTrace[j] += ampl;
                           time += step;

                           if (TraceState.flag != 0)
                              break;
                        }
                     }
                  }

                  if (TraceState.flag != 0)
                     break;
               }

               // scales back by average
               if (validTraces >= 2)
               {
                  // When the neighbours' scales add up to 0, this division yields an infinite
                  // multiplier.
                  float mul = 1 / weights;
                  for (int j = 0; j < sumTrace.length; j ++)
                  {
                     sumTrace[j] *= mul;

                     if (TraceState.flag != 0)
                        break;
                  }

                  // Writes the averaged samples back into the trace's own buffer, so the change is
                  // visible through the group's data set.
                  buffer2.setValues(sumTrace, sumTrace.length);
               }
            }

            if (TraceState.flag != 0)
               break;
         }
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
      }
   }

   // ===================================================
   protected void process(DataSet data)
      throws Exception
   {
      try
      {
         // Kept so that hasInput() and getOutput() report the most recent data set even if
         // processing fails partway.
         input = data;
         int width = Settings.getInt(strings[12], 3);
         // These fields are refreshed from Settings on every run, so panel edits apply from the
         // next call onward.
         shiftNeighbors = Settings.getBoolean(strings[17], false);
         mixRange = (float) Settings.getDouble(strings[9], 300.0);
         shift = (float) Settings.getDouble(strings[14], 50.0);

         // for each group
         Grouping grouping = new Grouping();
         grouping.setSource(input);
         // Traces are processed group by group, and channel state is indexed per group.
         grouping.groupBy(strings[28], strings[31]);
         for (int i = 0; i < grouping.groups.size(); i ++)
         {
            DataSet ds3 = grouping.groups.get(i).data;
            try
            {
               // Sorting sets the neighbour order that averageNeighbors() relies on when it takes
               // indices i-halfWidth to i+halfWidth.
               ds3.sort(0, strings[28], strings[30], strings[28], strings[29]);

               // Groups with fewer than five traces pass through unchanged.
               if (ds3.size() >= 5)
               {
                  computeCorrelations(ds3);
                  averageNeighbors(ds3);
               }
            }
            catch (Exception ex)
            {
               throw ex;
            }

            if (TraceState.flag != 0)
               break;
         }
      }
      catch (Exception ex)
      {
         // Any failure aborts the remaining groups and marks the stage invalid with the
         // exception's message instead of propagating.
         ErrorLog.log(ex);
         valid = false;
         errorMessage = ex.getMessage();
      }

      // While AppContext.active is set, each run raises the shared TraceState.flag, which every
      // loop above checks to stop early.
      if (AppContext.active)
         TraceState.flag ++;
   }

   {
      try
      {
         // Instance initializer that sets the plugin's display metadata and enables it as soon as
         // it is constructed.
         visible = true;
         name = strings[24];
         description = strings[25];
         category = strings[23];
         enabled = true;
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
      }
   }
}
