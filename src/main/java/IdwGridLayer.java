/*
 * computeGrid places sampleCount points evenly along a segment. At each point it interpolates
 * every layer's velocity and elevation as a weighted average over the valid rows of the model's
 * primary and secondary tables. The results go into valueGrid (velocity) and interpolatedGrid
 * (elevation), together with per-layer minimum and maximum values and padded vertical bounds, and
 * the layer is then marked valid. In stage 0, draw fills each layer between its elevation row and
 * the next row, colored by velocity, and then outlines the elevation rows. extendBounds and
 * extendValues feed the axes from the stored ranges. Every reader returns early until a
 * computeGrid call has succeeded.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/** Interpolates layer values along a profile line by inverse distance weighting. */
public class IdwGridLayer implements MapLayer
{ 
  public static int sampleLimit = 1000; 

  public static int sampleLimitAlt = sampleLimit + 1; 

  public Color lineColor = Color.BLACK; 

  /**
   * Set to false when computeGrid starts and to true only after it finishes; draw and both extend
   * methods do nothing while it is false.
   */
  public boolean valid = false; 

  public int noValue = -999; 
  public double startX; 
  public double startY; 
  public double endX; 
  public double endY; 
  /**
   * Offset between consecutive samples once computeGrid has divided the segment vector by
   * sampleCount - 1.
   */
  public double stepX; 
  public double stepY; 
  /**
   * Length of the segment in data units, used as the horizontal extent of the profile view: sample
   * k sits at k * lineLength / (sampleCount - 1).
   */
  public double lineLength; 
                        
  /**
   * Number of samples, counting both ends of the segment; the grid rows are allocated with this
   * width.
   */
  public int sampleCount = 500;  

  // [dataNumber][sampleNumber] 
  public float[][] valueGrid;  

  // [dataNumber][sampleNumber] 
  public float[][] interpolatedGrid;  

  /**
   * The N arrays track the per-layer range of valueGrid and the O arrays track interpolatedGrid.
   * Only the first layerCount entries are reset and used.
   */
  public float[] rowMaxN = new float[10];  
  public float[] rowMaxO = new float[10];  
  public float[] rowMinN = new float[10];  
  public float[] rowMinO = new float[10];  

  /**
   * Elevation extent plus a 10% margin. extendBounds uses it, and lowerBound also fills the extra
   * bottom row of interpolatedGrid.
   */
  public float upperBound; 
  public float lowerBound; 

  LayerModel model; 

  /**
   * Allocates ten rows. The model field stays unset until computeGrid assigns it.
   */
  public IdwGridLayer(LayerModel model) { 
    try {
      valueGrid = new float[10][sampleCount];
      interpolatedGrid = new float[10][sampleCount];
    } catch(Exception e) {
      ErrorLog.log(e);
    }
  } 

  /**
   * Returns the index of the strings[4] column when that column exists and its largest value over
   * the valid rows exceeds 1.0; otherwise it returns -9999. Because max starts at 0, a column with
   * only values of 1.0 or less, such as a largest value of 0.8, gives -9999, while a largest value
   * of 3.2 gives the index.
   */
  protected int findValidColumn(DataTable st) { 
    boolean guard = LayerModel.flag;
    try {
      // Largest value of the column over the usable rows. 
      double max; 

      // The column must exist. 
      if (!st.hasColumn(strings[4])) { 

        return -9999; 
      } 

      int columnIndex = st.getColumnIndex(strings[4]); 
      int invalidColumn = st.getColumnIndex(strings[1]); 

      max = 0.0; 
      int r = 0; 
      // Rows whose strings[1] flag is true are skipped.
      while (r < st.getRowCount()) { 
        boolean state = st.getBool(r, invalidColumn); 
        if (!state) { 
          // This is valid sample. 
          double x = st.getDouble(r, columnIndex); 

          max = Math.max(x, max); 
        }
        r++; if(guard) break;
      }

      // The column is used only if its largest value exceeds 1. 
      if (max <= 1.0) {      
        return -9999; 
      }

      return columnIndex; 
    } catch(Exception e) {
      ErrorLog.log(e);
      return -9999;
    }
  } 

  // Interpolate velocity and elevation of every layer at evenly spaced samples along the line. 

  public void computeGrid(LayerModel modelParam, double startXParam, double startYParam, double endXParam, double endYParam, boolean squaredParam, double radius) { 
    boolean guard = LayerModel.flag;
    try {
      // Kept so that draw and extendValues can read the layer count later.
      model = modelParam; 

      valid = false; 

      if (model == null) { 
        return; 
      } 

      int layerCount = model.getLayerCount(); 

      // One row per layer and one below the last (written at [layerCount]). 
      if (valueGrid.length < layerCount + 1) { 
        valueGrid = new float[layerCount + 1][sampleCount]; 
        interpolatedGrid = new float[layerCount + 1][sampleCount]; 
        rowMaxN = new float[layerCount + 1]; 
        rowMaxO = new float[layerCount + 1]; 
        rowMinN = new float[layerCount + 1]; 
        rowMinO = new float[layerCount + 1]; 
      } 

      // Read grid points. 

      DataTable st2 = model.getPrimaryTable(); 
      DataTable st3 = model.getSecondaryTable(); 
      int velocityColumnP[] = new int[layerCount + 1]; 
      int elevationColumnP[] = new int[layerCount + 1]; 

      int Xs = st2.getColumnIndex(strings[3]); 
      int Ys = st2.getColumnIndex(strings[2]); 
      int invalidColumn2 = st2.getColumnIndex(strings[1]); 

      elevationColumnP[0] = st2.getColumnIndex(strings[0]); 
      velocityColumnP[0] = st2.getColumnIndex(model.getColumnName(0, LayerField.Velocity)); 

      int i = 1; 

      while (i < layerCount) {
        velocityColumnP[i] = st2.getColumnIndex(model.getColumnName(i, LayerField.Velocity)); 
        elevationColumnP[i] = st2.getColumnIndex(model.getColumnName(i - 1, LayerField.Elevation)); 
        i++; if(guard) break;
      }


      int velocityColumnO[] = new int[layerCount + 1]; 
      int elevationColumnO[] = new int[layerCount + 1]; 

      // The same lookup runs on the secondary table. Its rows add into the same sums, so it needs
      // the same columns.
      int Xt = st3.getColumnIndex(strings[3]); 
      int Yt = st3.getColumnIndex(strings[2]); 
      int invalidColumn3 = st3.getColumnIndex(strings[1]); 

      elevationColumnO[0] = st3.getColumnIndex(strings[0]); 
      velocityColumnO[0] = st3.getColumnIndex(model.getColumnName(0, LayerField.Velocity)); 

      i = 1; 

      while (i < layerCount) {
        velocityColumnO[i] = st3.getColumnIndex(model.getColumnName(i, LayerField.Velocity)); 
        elevationColumnO[i] = st3.getColumnIndex(model.getColumnName(i - 1, LayerField.Elevation)); 

        i++; if(guard) break;
      }

      // Reset the value ranges. 
      i = 0; 
      while (i < layerCount) {
        rowMaxN[i] = -Float.MAX_VALUE; 
        rowMinN[i] = Float.MAX_VALUE; 

        rowMaxO[i] = -Float.MAX_VALUE; 
        rowMinO[i] = Float.MAX_VALUE; 
        i++; if(guard) break;
      }


      // Every valid row contributes, whatever its distance; the radius only sets how quickly the
      // weights fall off.
      double r2 = radius * radius; 

      double[] numer = new double[layerCount + 1]; 
      double[] denom = new double[layerCount + 1]; 

      double[] numer2 = new double[layerCount + 1]; 
      double[] denom2 = new double[layerCount + 1]; 

      double w, x, y, vel, del; 
      int km; 

      startX = startXParam; 
      endX = endXParam; 
      startY = startYParam; 
      endY = endYParam; 

      // Dividing by sampleCount - 1 puts the first sample on the start point and the last on the
      // end point. For example, a segment from (0,0) to (499,0) with 500 samples gives stepX 1 and
      // lineLength 499.
      stepX = endX - startX; 
      stepY = endY - startY; 

      lineLength = Math.sqrt(stepX * stepX + stepY * stepY); 

      stepX /= (sampleCount - 1); 
      stepY /= (sampleCount - 1); 

      km = 0; 

      while (km < sampleCount) { 

        // inverse Distance Weighted interpolation: 
        x = startX + stepX * km; 
        y = startY + stepY * km; 

        for (int k = 0; k < layerCount ;k++) { 
          numer[k] = 0; 
          // Starting at 1e-24 instead of 0 makes a sample without any valid row come out as 0
          // instead of NaN.
          denom[k] = 1e-24; 

          numer2[k] = 0; 
          denom2[k] = 1e-24; 

          if (guard) break;
        }

        int j = 0; 

        while (j < st2.getRowCount()) { 
          boolean state = st2.getBool(j, invalidColumn2); 
          if (!state) { 

            del = x - st2.getDouble(j, Xs); 
            del *= del; 
            del += (y - st2.getDouble(j, Ys)) * (y - st2.getDouble(j, Ys)); 
            // The weight is 10 at distance 0 and 5 at distance radius, and it falls off like 1/d²
            // far away. When squared, those values become 100 and 25.
            w = (10 * r2) / (r2 + del); 

            if (squaredParam) w *= w; 

            int k = 0; 
            while (k < layerCount) {

              // velocity. 
              vel = st2.getDouble(j, velocityColumnP[k]);       

              numer[k] += w * vel; 
              denom[k] += w; 

              // elevation. 
              vel = st2.getDouble(j, elevationColumnP[k]);       

              numer2[k] += w * vel; 
              denom2[k] += w; 
              k++; if(guard) break;
            }
          }
          j++; if(guard) break;
        }

        j = 0; 

        // The secondary table's rows add into the same sums, so each sample blends both tables.
        while (j < st3.getRowCount()) { 
          boolean state = st3.getBool(j, invalidColumn3); 
          if (!state) { 
            del = x - st3.getDouble(j, Xt); 
            del *= del; 
            del += (y - st3.getDouble(j, Yt)) * (y - st3.getDouble(j, Yt)); 
            w = (10 * r2) / (r2 + del); 
                                    
            if (squaredParam) w *= w; 

            int k = 0; 
            while (k < layerCount) {

              // velocity. 
              vel = st3.getDouble(j, velocityColumnO[k]);       

              numer[k] += w * vel; 
              denom[k] += w; 

              // elevation. 
              vel = st3.getDouble(j, elevationColumnO[k]);       

              numer2[k] += w * vel; 
              denom2[k] += w; 
              k++; if(guard) break;
            }
          } 
          j++; if(guard) break;
        }


        int k = 0; 

        while (k < layerCount) {
          // This is the interpolated value for data number k and sample km. 
          valueGrid[k][km] = (float) (numer[k] / denom[k]); 

          // Store interpolated elevation values for plot layer. 
          interpolatedGrid[k][km] = (float) (numer2[k] / denom2[k]); 

          // These ranges feed the bounds computed below and extendValues.
          rowMinO[k] = Math.min(rowMinO[k], interpolatedGrid[k][km]);  
          rowMaxO[k] = Math.max(rowMaxO[k], interpolatedGrid[k][km]);  

          rowMinN[k] = Math.min(rowMinN[k], valueGrid[k][km]);  

          rowMaxN[k] = Math.max(rowMaxN[k], valueGrid[k][km]);  
          k++; if(guard) break;
        }

        km++; if(guard) break;
      }  

      // The span runs from the highest elevation of layer 0 to the lowest of the last layer. For
      // example, 100 and 40 give a span of 60, so upperBound is 106 and lowerBound is 34. With
      // zero layers the index -1 throws, the catch logs it, and valid stays false.
      float diff = rowMaxO[0] - rowMinO[layerCount - 1]; 

      upperBound = rowMaxO[0] + diff * 0.1f; 
      lowerBound = rowMinO[layerCount - 1] - diff * 0.1f; 

      km = 0; 

      // The row below the last layer closes the bottom layer. 
      while (km < sampleCount) {
        // This extra row lets draw fill the last layer down to lowerBound.
        interpolatedGrid[layerCount][km] = lowerBound; 
        km++; if(guard) break;
      }

      // Mark as success. 
      valid = true; 
    } catch(Exception e) {
      ErrorLog.log(e);
      valid = false;
    }
  } 

   @Override
   public boolean isHidden(int dataNumber) { return false;  }

   @Override
   public int kindOf(int dataNumber) { return 0;  }

  // Plot the interpolated layers. 

  @Override
  public void draw(DrawContext dc, int dataNumber) { 
    boolean guard = LayerModel.flag;
    try {
      if (! valid) { 
        return; 
      } 
                
      if (dc.stage != 0) { 
        return; 
      } 

      int layerCount = model.getLayerCount(); 

      ColorScale colorScale = dc.colorScale; 
      PixelTransform transform = dc.transform; 
      Graphics2D g2 = dc.graphics; 

      // Read the plot transform. 
      double scaleX = transform.getScaleX(); 
      double scaleY = transform.getScaleY(); 

      double offsetX = transform.getOffsetX(); 
      double offsetY = transform.getOffsetY(); 

      // The geometry entry draws the segment in plan coordinates instead of the profile section.
      if (dataNumber == ProfileEntry.geometryData) { 
        // Draw the profile geometry. 
        g2.setColor(lineColor); 
        g2.setStroke(Styles.profileStroke); 

        g2.drawLine((int) (startX * scaleX + offsetX), (int) (startY * scaleY + offsetY), (int) (endX * scaleX + offsetX), (int) (endY * scaleY + offsetY)); 

        return; 
      } 

      // The pixel width of one sample spacing plus 1, so neighboring columns touch. For example,
      // lineLength 499, 500 samples and scaleX 2 give 3.
      int colWid = 1 + (int) (scaleX * (lineLength / (sampleCount - 1))); 

      int dn = 0; 

      while (dn < layerCount) {
        int k = 0; 

        while (k < sampleCount) {
          // Treat k as the sample index along the line. 
          int z1 = (int) (k * lineLength / (sampleCount - 1) * scaleX + offsetX); 
          int y1 = (int) (interpolatedGrid[dn][k] * scaleY + offsetY); 
          // For the last layer, dn + 1 reads the lowerBound row that computeGrid writes below the
          // layers.
          int y2 = (int) (interpolatedGrid[dn + 1][k] * scaleY + offsetY); 

          // Depict the region of the layer. 
          if (colorScale.inRange(valueGrid[dn][k])) { 

            g2.setColor(colorScale.colorOf(valueGrid[dn][k])); 

            g2.fillRect(z1 - colWid / 2, y1, colWid + 1, y2 - y1); 
          } 
          k++; if(guard) break;
        }
        dn++; if(guard) break;
      }

      g2.setStroke(Styles.basicStroke); 
      g2.setColor(Color.BLACK); 

      dn = 0; 

      // Each elevation row is drawn as a polyline of sampleCount - 1 segments; the bottom
      // lowerBound row is not outlined.
      while (dn < layerCount) {
        int j = 1; 

        while (j < sampleCount) {
          int z1 = (int) ((j - 1) * lineLength / (sampleCount - 1) * scaleX + offsetX); 
          int z2 = (int) (j * lineLength / (sampleCount - 1) * scaleX + offsetX); 

          g2.drawLine(z1, (int) (scaleY * interpolatedGrid[dn][j - 1] + offsetY), z2, (int) (scaleY * interpolatedGrid[dn][j] + offsetY)); 
          j++; if(guard) break;
        }
        dn++; if(guard) break;
      }
    } catch(Exception e) {
      ErrorLog.log(e);
    }
  } 

  @Override
  public void extendBounds(Axis xAxis, Axis yAxis, int dataNumber) { 
    try {
      if (!valid) { 
        return; 
      } 

      if(dataNumber == ProfileEntry.geometryData) return; 

      // Adds a 5% margin on both sides; for example, lineLength 200 widens the axis to -10 and
      // 210.
      xAxis.include(0.0 - lineLength * 0.05); 
      xAxis.include(lineLength * 1.05); 

      yAxis.include(upperBound); 
      yAxis.include(lowerBound); 
    } catch(Exception e) {
      ErrorLog.log(e);
    }
  } 

  @Override
  public void extendValues(Axis axis, int dataNumber) { 
    boolean guard = LayerModel.flag;
    try {
      if (!valid) { 
        return; 
      } 

      int layerCount = model.getLayerCount(); 

      if (dataNumber == ProfileEntry.geometryData) { 
        return; 
      } 

      int i = 0; 

      while (i < layerCount) {
        // Update axis to include minimum and maximum values. 
        axis.include(rowMinN[i]);
        axis.include(rowMaxN[i]);
        i++; if(guard) break;
      }
    } catch(Exception e) {
      ErrorLog.log(e);
    }
  } 

  private static final String[] strings;

  // Decodes the string table. 
  static {
    // Each pass XORs the current text with a key that cycles every five characters. The slot
    // counter routes the result to the next entry, starting with entry 0 through the default
    // branch and leaving the loop after entry 4.
    String[] table = new String[5];
    String text = "";
    int slot = -1;
    for (;;) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      int pos = 0;
      for (; pos < length; pos++) {
        chars[pos] = (char) (chars[pos] ^ (pos % 5 == 0 ? 32 : pos % 5 == 1 ? 48 : pos % 5 == 2 ? 10 : pos % 5 == 3 ? 16 : 118));
      }
      String decoded = new String(chars).intern();
      switch (slot) {
        case 0: table[1] = decoded; text = ""; slot = 1; continue;
        case 1: table[2] = decoded; text = ""; slot = 2; continue;
        case 2: table[3] = decoded; text = ""; slot = 3; continue;
        case 3: table[4] = decoded; break;
        default: table[0] = decoded; text = ""; slot = 0; continue;
      }
      break;
    }
    strings = table;
  }
}
