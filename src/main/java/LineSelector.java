/*
 * Lets the user drag out a line on a canvas that starts at the first point of a named series.
 * locateSeries fixes the start point from row 0 of the data set and arms the tool. onMouseEvent
 * then runs a press, drag and release cycle that moves the end point and notifies listeners. draw
 * paints the start-to-end line in screen space only while a drag is in progress. The flags ready,
 * dragging and released are shared state that listeners can read after a notification.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class LineSelector
    extends Tool
{
    public boolean selectable=false;
    public Color lineColor=Color.BLUE;
    public double startX;
    public double startY;
    public Stroke lineStroke=new BasicStroke(3.f);
    public boolean dragging=false;
    public boolean released=false;
    public boolean updateWhileDragging=true;
    public int button=MouseEvent.BUTTON1;
    public double endX;
    public double endY;
    /**
     * Starts true, so before any locateSeries call the tool already accepts drags from the default
     * start point (0, 0).
     */
    public boolean ready=true;

    /**
     * Built once at class load and shared by every instance; locateSeries uses entries 0 and 1 as
     * the column lookup keys for x and y.
     */
    private static final String[] strings;
    static {
        String[] encoded={"", ""};
        String[] decoded=new String[2];
        for(int indexString=0; indexString<encoded.length; indexString++) {
            char[] charArray=encoded[indexString].toCharArray();
            for(int chI=0; chI<charArray.length; chI++) {
                charArray[chI]^=(chI%5==0)?'.':((chI%5==1)?'T':((chI%5==2)?'R':((chI%5==3)?'4':'\n')));
            }
            decoded[indexString]=new String(charArray).intern();
        }
        strings=decoded;
    }

    public void locateSeries(DataSet dataSet, String seriesName) {
        try {
            // Cleared first so that any early return or caught exception leaves the tool inert
            // until a later call succeeds; for example, a null or empty data set disables mouse
            // handling.
            ready=false;
            dragging=false;
            released=false;
            if (dataSet == null) {
                return;
            }
            if (dataSet.size() < 1) {
                return;
            }
            int xIndex = dataSet.getColumns().indexOf(seriesName, strings[0]);
            int yIndex = dataSet.getColumns().indexOf(seriesName, strings[1]);
            try {
                if (xIndex<0 || yIndex<0) {
	                return;
	            }
            }
            catch (Exception e) {
                throw e;
            }
            // Only the first series supplies the start point, from its own row; the end point
            // always comes from the mouse.
            startX=dataSet.get(0).getRow().getDouble(xIndex);
            startY=dataSet.get(0).getRow().getDouble(yIndex);
            ready=true;
        }
        catch (Exception t) {
            ErrorLog.log(t);
        }
    }

    @Override
    public void onMouseEvent(CanvasEvent input) {
        try {
            if (!ready) {
                return;
            }
            // In the idle state only a press with the configured button starts a drag. The end
            // point starts at the press position, so the first line drawn runs from the start
            // point to the cursor.
            if (!dragging) {
                released=false;
                moved=false;
                if (input.action!=MouseAction.MousePressed) {
                    return;
                }
                if (input.mouseEvent.getButton()==button) {
                    endX=input.x;
                    endY=input.y;
                    dragging=true;
                }
                return;
            }
            // While dragging, events other than drag and release are ignored.
            if (input.action==MouseAction.MouseDragged) {
                try {
                    moved=true;
                    endX=input.x;
                    endY=input.y;
                    if (updateWhileDragging) {
                        notifyListeners(this, null);
                    }
                }
                catch (Exception e) {
                    throw e;
                }
            }
            else if (input.action==MouseAction.MouseReleased) {
                // Release notifies even when updateWhileDragging is off, so listeners always see
                // the final end point with released set.
                released=true;
                moved=false;
                dragging=false;
                endX=input.x;
                endY=input.y;
                notifyListeners(this, null);
            }
        }
        catch (Exception t) {
            ErrorLog.log(t);
        }
    }

    @Override
    public void draw(DrawContext drawing) {
        try {
            // Nothing is painted once the drag ends, so the line vanishes on release.
            if (!dragging) {
                return;
            }
            // Maps data coordinates to pixels as scale*value+offset, truncated toward zero; for
            // example, scaleX 2, offsetX 10 and startX 3.7 give 17.4 and pixel 17.
            double scaleX = drawing.transform.getScaleX();
            double offsetX = drawing.transform.getOffsetX();
            double scaleY = drawing.transform.getScaleY();
            double offsetY = drawing.transform.getOffsetY();
            Graphics2D graphics = drawing.graphics;
            graphics.setColor(lineColor);
            graphics.setStroke(lineStroke);
            graphics.drawLine((int)((scaleX*startX)+offsetX), (int)((scaleY*startY)+offsetY), (int)((scaleX*endX)+offsetX), (int)((scaleY*endY)+offsetY));
        }
        catch (Exception t) {
            ErrorLog.log(t);
        }
    }

    @Override
    public void reset() {
        try {
            // ready and released are left as they are, so a reset tool still responds to the next
            // press.
            dragging=false;
            moved=false;
        }
        catch (Exception t) {
            ErrorLog.log(t);
        }
    }
}
