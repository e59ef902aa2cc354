/*
 * Builds a polyline from mouse clicks on a canvas and draws it live from data point (0,0) through
 * the clicks to the cursor. Button-1 presses append to clickX/clickY. A finishing press, either a
 * double click or, when configured, two presses within a delay, copies the points into
 * xValues/yValues and adds any calibration offsets to y. It then empties the click buffer, checks
 * x spacing, and notifies listeners if points remain. Mouse moves update the cursor so draw can
 * show the trailing segment, and needsRepaint tells the caller whether to repaint.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JOptionPane;

public class PolylineTool extends Tool
{
	public boolean drawing = false;
	
	public Color lineColor = Color.YELLOW;
	public Stroke lineStroke = new BasicStroke(4.0F);
	
	/**
	 * pointCount counts buffered clicks and drawnCount counts finished points. The four arrays
	 * grow together so indices stay aligned.
	 */
	public int pointCount = 0;
	public float[] clickX = new float[200];
	public float[] clickY = new float[200];
	public float cursorX = 0.0F;
	public float cursorY = 0.0F;
	
	public int drawnCount = 0;
	public float[] xValues = new float[200];
	public float[] yValues = new float[200];
	
	public boolean autoScale = true;
	

	/**
	 * The smallest allowed x gap between consecutive finished points, in event coordinate units.
	 */
	public float minInterval = 50.0F;
	
	public Calibration calibration = null;
	public boolean dirty = false;
	protected long clickTime = System.currentTimeMillis();
	/**
	 * Starting at 0 makes the first press's elapsed time huge, so in timed mode it never finishes
	 * a polyline.
	 */
	protected long previousClickTime = 0L;
  
  public PolylineTool() {
    super();
    // When flipGuards is set the shared guard is inverted. A true guard stops this class's loops
    // after one pass and forces click-count finishing.
    boolean flag = Tool.guard;
    if (AppContext.flipGuards) {
      Tool.guard = !flag;
    }
  }
  
  protected void validateIntervals() {
    boolean flag = Tool.guard;
    try {
      // Consecutive x values must rise by at least minInterval. The first gap that falls short, or
      // any decrease, discards every finished point by setting drawnCount to 0 and shows an error,
      // so no listener is notified. With minInterval 50 and x = 10, 70, 100, the gap 100-70=30
      // fails.
      int i = 1;
      do {
        if (i >= this.drawnCount) {
          return;
        }
        if (this.xValues[i] - this.xValues[(i - 1)] < this.minInterval) {
          this.drawnCount = 0;
          JOptionPane.showMessageDialog(null, strings[0], strings[1], JOptionPane.ERROR_MESSAGE);
          return;
        }
        i++;
      } while (!flag);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  @Override
  public void onMouseEvent(CanvasEvent event)
  {
    boolean flag = Tool.guard;
    try {
      this.needsRepaint = false;
      if (event.action == MouseAction.MousePressed) {
        if (event.mouseEvent.getButton() != MouseEvent.BUTTON1) {
          return;
        }
        boolean timedDoubleClick = Settings.getBoolean(strings[4], false);
        // The configured delay is clamped to 100–1000 ms and defaults to 300, so a setting of 50
        // becomes 100 and 5000 becomes 1000.
        long maxDelay = Math.min(Math.max(Settings.getInt(strings[2], 300), 100L), 1000L);
        this.clickTime = System.currentTimeMillis();
        long elapsed = this.clickTime - this.previousClickTime;
        // The timestamp is updated on every press, including a finishing one, so the next press
        // times from it.
        this.previousClickTime = this.clickTime;
        // A double click, or two presses within the configured delay, completes the polyline.
        boolean finish;
        if (timedDoubleClick && !flag) {
          finish = elapsed < maxDelay;
        } else {
          // The first press of a double click has click count 1 and is added as a point, so the
          // polyline finishes including that point.
          finish = event.mouseEvent.getClickCount() >= 2;
        }
        if (finish) {
          // A finishing press with an empty buffer, such as one right after a previous finish,
          // only prints a message.
          if (this.pointCount <= 0) {
            System.out.println(strings[3]);
            return;
          }
          this.drawnCount = this.pointCount;
          for (int i = 0; i < this.drawnCount; i++) {
            this.xValues[i] = this.clickX[i];
            this.yValues[i] = this.clickY[i];
            if (this.calibration != null) {
              // Linear calibration adds 1000*x/scale to y, so x=200 with scale=4000 adds 50.
              // Curved calibration adds computeOffset from the reference point, and both may
              // apply.
              if (this.calibration.linear) {
                this.yValues[i] = this.yValues[i] + (float)(1000.0 * this.xValues[i] / this.calibration.scale);
              }
              if (this.calibration.curved) {
                double refX = this.calibration.reference.x;
                double refY = this.calibration.reference.y;
                this.yValues[i] = this.yValues[i] + this.calibration.computeOffset(refX, refY, this.xValues[i], true);
              }
            }
            if (flag) {
              break;
            }
          }
          // The buffer is cleared before validation, and only the copy counted by drawnCount
          // survives.
          this.pointCount = 0;
          validateIntervals();
          if (this.drawnCount > 0) {
            notifyListeners(this, null);
          }
          return;
        }
        System.out.println(strings[5] + this.pointCount);
        // When the buffer is full, for example at 200 points, all four arrays double to 400 so the
        // copy into xValues/yValues still fits.
        if (this.pointCount == this.clickX.length) {
          this.clickX = Arrays.copyOf(this.clickX, 2 * this.pointCount);
          this.clickY = Arrays.copyOf(this.clickY, 2 * this.pointCount);
          this.xValues = Arrays.copyOf(this.xValues, 2 * this.pointCount);
          this.yValues = Arrays.copyOf(this.yValues, 2 * this.pointCount);
        }
        this.clickX[this.pointCount] = (float) event.x;
        this.clickY[this.pointCount] = (float) event.y;
        this.pointCount++;
        this.needsRepaint = true;
        return;
      }
      if (event.action == MouseAction.MouseMoved) {
        this.cursorX = (float) event.x;
        this.cursorY = (float) event.y;
        this.needsRepaint = true;
      }
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  protected void drawSegment(DrawContext context, double x1, double y1, double x2, double y2) {
    try { Graphics2D graphics = context.graphics;
      PixelTransform transform = context.transform;
      double scaleX = transform.getScaleX();
      double offsetX = transform.getOffsetX();
      double scaleY = transform.getScaleY();
      double offsetY = transform.getOffsetY();
      // Each end maps as pixel = value*scale + offset, truncated to int, so x=10 with scaleX=2 and
      // offsetX=5 gives 25.
      graphics.drawLine((int)(x1 * scaleX + offsetX), (int)(y1 * scaleY + offsetY), (int)(x2 * scaleX + offsetX), (int)(y2 * scaleY + offsetY));
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  @Override
  public void draw(DrawContext context)
  {
    boolean flag = Tool.guard;
    try { Graphics2D graphics = context.graphics;
      graphics.setStroke(this.lineStroke);
      graphics.setColor(this.lineColor);
      PixelTransform bounds = context.transform;
      // With no clicks only the segment from (0,0) to the cursor is drawn. Otherwise it draws
      // (0,0) to the first click, the last click to the cursor, and pointCount-1 segments between
      // consecutive clicks.
      if (this.pointCount <= 0) {
        drawSegment(context, 0.0D, 0.0D, this.cursorX, this.cursorY);
        return;
      }
      drawSegment(context, 0.0D, 0.0D, this.clickX[0], this.clickY[0]);
      drawSegment(context, this.clickX[(this.pointCount - 1)], this.clickY[(this.pointCount - 1)], this.cursorX, this.cursorY);
      int i = 0;
      do {
        if (i >= this.pointCount - 1) {
          return;
        }
        drawSegment(context, this.clickX[i], this.clickY[i], this.clickX[(i + 1)], this.clickY[(i + 1)]);
        i++;
      } while (!flag);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  @Override
  public void reset()
  {
    try { this.needsRepaint = false;
      // Only the click buffer is cleared, so finished points in xValues/yValues and drawnCount
      // remain.
      this.pointCount = 0;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  

  /**
   * Indices 0 and 1 are the dialog message and title, 2 and 4 are settings keys for the delay and
   * the timed mode, and 3 and 5 are console messages.
   */
  private static final String[] strings;
  

  // Decodes the XOR-encoded string table.
  static
  {
    // Steps -1 to 4 fill slots 0 to 5 in order after XORing each character with a key chosen by
    // its position mod 5.
    String[] decoded = new String[6];
    String str = "";
    int slot = 0;
    int step = -1;
    decoding:
    while (true) {
      char[] chars = str.toCharArray();
      for (int k = 0; k < chars.length; k++) {
        switch (k % 5) {
        case 0: 
          chars[k] = ((char)(chars[k] ^ 'S'));
          break;
        case 1: 
          chars[k] = ((char)(chars[k] ^ 'Y'));
          break;
        case 2: 
          chars[k] = ((char)(chars[k] ^ ','));
          break;
        case 3: 
          chars[k] = ((char)(chars[k] ^ '_'));
          break;
        default: 
          chars[k] = ((char)(chars[k] ^ '0'));
        }
      }
      String value = new String(chars).intern();
      
      switch (step)
      {
      case 0: 
        decoded[slot] = value;
        slot = 2;str = "";step = 1;
        break;
      case 1: 
        decoded[slot] = value;
        slot = 3;str = "";step = 2;
        break;
      case 2: 
        decoded[slot] = value;
        slot = 4;str = "";step = 3;
        break;
      case 3: 
        decoded[slot] = value;
        slot = 5;str = "";step = 4;
        break;
      case 4: 
        decoded[slot] = value;
        break decoding;
      default: 
        decoded[slot] = value;
        slot = 1;str = "";step = 0;
      }
    }
    strings = decoded;
  }
}
