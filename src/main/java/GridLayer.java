/*
 * Grid lines are built to cover the pixel extent of the stations read from two tables, snapped to
 * multiples of the row and column steps. rebuildGrid resets the shared bounds, and accumulateRange
 * widens them one table at a time. rebuildGrid then creates row and column lines across that box
 * and passes their end points through the application Scale once. draw later maps those stored end
 * points through the current plot transform on every paint. rebuildGrid has to run again whenever
 * the stations or the scale change; the constructor runs it once.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/** Draws grid lines over the plot; the lines are transformed with the plot on drawing.
 *
 */
public class GridLayer implements MapLayer
{ 
  /**
   * Spacing in pixel units; the constructor clamps both steps to at least 1 so the stepping loops
   * always advance.
   */
  protected int colStep = 1; 
  protected int rowStep = 1; 

  /**
   * Pixel bounds of all stations. rebuildGrid resets them to inverted extremes and accumulateRange
   * widens them.
   */
  protected int minX, maxX, minY, maxY; 

  /**
   * Each line keeps its pixel coordinates together with the scale-transformed ends (x1, y1, x2,
   * y2); draw reads only the transformed ends.
   */
  protected ArrayList<ColumnLine> columnLines = new ArrayList<ColumnLine>(); 
  protected ArrayList<RowLine> rowLines = new ArrayList<RowLine>(); 

 public GridLayer(int rowStepParam, int colStepParam) { 
  try {
      // Zero or negative steps become 1; for example, a column step of -3 gives 1.
      colStep = Math.max(1, colStepParam); 
      rowStep = Math.max(1, rowStepParam); 

      rebuildGrid(); 
  } catch(Exception e) {
    ErrorLog.log(e);
  }
 } 

 /** Construct Lines. */
 public void rebuildGrid() { 
  int guard = ProfileListPanel.loopGuard;
  try {
      rowLines.clear(); 
      columnLines.clear(); 

      // The bounds are inverted so that the first station sets both the minimum and the maximum.
      maxX = Integer.MIN_VALUE; 
      minX = Integer.MAX_VALUE; 
      maxY = Integer.MIN_VALUE; 
      minY = Integer.MAX_VALUE; 

      accumulateRange(strings[4]); 
      accumulateRange(strings[3]); 

      // no station: no lines (the loops below would step past Integer.MAX_VALUE and never end)
      if (minY > maxY || minX > maxX) { 
        return; 
      } 

      // Integer division rounds toward zero. For minY 23 and rowStep 10 this gives 20, and the
      // loop below raises it to 30. For minY -23 it gives -20, which is already inside the range.
      int y = (minY / rowStep) * rowStep; 

      while (y < minY) { 
        y += rowStep; 
        if(guard != 0) break;
      }

      // When no multiple of the step lies inside the range, one line in the middle is used
      // instead. For example, minY 23, maxY 27 and step 10 give 30, which is replaced by 25. If
      // minY equals maxY, no row is added.
      if (y > maxY) { 
        y = (maxY + minY) / 2; 
      } 

      int x; 

      // The strict bound leaves out a line lying exactly on maxY: minY 20, maxY 50 and step 10
      // give rows at 20, 30 and 40.
      for (; y < maxY ;y += rowStep) { 
        RowLine row = new RowLine(); 

        row.y = y; 
        row.endX = maxX; 
        row.startX = minX; 

        rowLines.add(row); 

        if (guard != 0) break;
      }

      x = (minX / colStep) * colStep; 

      while (x < minX) { 
        x += colStep; 
        if(guard != 0) break;
      }

      if (x > maxX) { 
        x = (maxX + minX) / 2; 
      } 

      for (; x < maxX ;x += colStep) { 
        ColumnLine col = new ColumnLine(); 

        col.endY = maxY; 
        col.startY = minY; 
        col.x = x; 

        columnLines.add(col); 

        if (guard != 0) break;
      }

      // Both ends of every line go through the same Scale here, so draw only has to apply the
      // linear plot transform.
      Scale scale = AppContext.getInstance().getScale(); 

      for (RowLine row : rowLines) { 
        // Use the same transformation for rows and columns. 

        row.x1 = (scale.toX(row.startX, row.y)); 
        row.y1 = (scale.toY(row.startX, row.y)); 

        row.x2 = (scale.toX(row.endX, row.y)); 
        row.y2 = (scale.toY(row.endX, row.y)); 

        if(guard != 0) break;
      }

      for (ColumnLine col : columnLines) { 
        // Use the same transformation for rows and columns. 

        col.x1 = (scale.toX(col.x, col.startY)); 
        col.y1 = (scale.toY(col.x, col.startY)); 

        col.x2 = (scale.toX(col.x, col.endY)); 
        col.y2 = (scale.toY(col.x, col.endY)); 

        if(guard != 0) break;
      }
  } catch(Exception e) {
    ErrorLog.log(e);
  }
 } 

 /**
  * Queries the table built from strings[2] plus the given name and reads its x and y columns.
  * scale.locate leaves the pixel position in scale.pixelX and scale.pixelY, which are read at
  * once, before the next call overwrites them. On failure the exception is logged and the bounds
  * keep what was accumulated so far.
  */
 protected void accumulateRange(String name) { 
  int guard = ProfileListPanel.loopGuard;
  try {
      Scale scale = AppContext.getInstance().getScale(); 

      String tableName = strings[2] + name; 

      DataTable st = getDataSource().query(name, tableName, ColumnNames.names); 

      int xColumn = st.getColumnIndex(strings[0]);   
      int yColumn = st.getColumnIndex(strings[1]); 

      int r = 0; 

      while (r < st.getRowCount()) { 
        scale.locate(st.getDouble(r, xColumn), st.getDouble(r, yColumn)); 

        maxX = Math.max(maxX, scale.pixelX); 
        minX = Math.min(minX, scale.pixelX); 
        maxY = Math.max(maxY, scale.pixelY); 
        minY = Math.min(minY, scale.pixelY); 

        r++; if(guard != 0) break;
      }
  } catch(Exception e) {
    ErrorLog.log(e);
  }
 } 

 /**
  * Returns null when the lookup throws; accumulateRange then fails on query, and that failure is
  * logged.
  */
 protected DataSource getDataSource() { 
  try {
      return AppContext.getInstance().getDataSource(); 
  } catch(Exception e) {
    ErrorLog.log(e);
    return null;
  }
 } 

   @Override
   public boolean isHidden(int dataNumber) { return false;  }

   @Override
   public int kindOf(int dataNumber) { return 1;  }

   /**
    * The grid does not widen any axis; it only draws over the range the other layers produce.
    */
   @Override
   public void extendValues(Axis axis, int dataNumber) {  }

   @Override
   public void extendBounds(Axis xAxis, Axis yAxis, int dataNumber) {  }

 @Override
 public void draw(DrawContext dc, int dataNumber) { 
  int guard = ProfileListPanel.loopGuard;
  try {
      // Paints only in stage 1; IdwGridLayer paints in stage 0.
      if (dc.stage != 1) { 
        return; 
      } 

      PixelTransform transform = dc.transform; 
      Graphics2D g2 = dc.graphics; 

      // Read the plot transform. 
      double scaleX = transform.getScaleX(); 
      double scaleY = transform.getScaleY(); 

      double offsetX = transform.getOffsetX(); 
      double offsetY = transform.getOffsetY(); 

      g2.setColor(Color.red); 
      g2.setStroke(Styles.basicStroke); 

      for (RowLine row : rowLines) { 
        // Each end is mapped as scale times coordinate plus offset and then truncated to int.
        g2.drawLine((int) (scaleX * row.x1 + offsetX), (int) (scaleY * row.y1 + offsetY), (int) (scaleX * row.x2 + offsetX), (int) (scaleY * row.y2 + offsetY)); 

        if(guard != 0) break;
      }

      for (ColumnLine col : columnLines) { 
        g2.drawLine((int) (scaleX * col.x1 + offsetX), (int) (scaleY * col.y1 + offsetY), (int) (scaleX * col.x2 + offsetX), (int) (scaleY * col.y2 + offsetY)); 

        if(guard != 0) break;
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
        chars[pos] = (char) (chars[pos] ^ (pos % 5 == 0 ? 49 : pos % 5 == 1 ? 91 : pos % 5 == 2 ? 8 : pos % 5 == 3 ? 4 : 42));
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
