import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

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
    public int button=1;
    public double endX;
    public double endY;
    public boolean ready=true;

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
            ready=false;
            dragging=false;
            released=false;
            if (dataSet == null) {
                return;
            }
            if (dataSet.getSeriesCount() < 1) {
                return;
            }
            int firstIndex = dataSet.getHeader().indexOf(seriesName, strings[0]);
            int secondIndex = dataSet.getHeader().indexOf(seriesName, strings[1]);
            try {
                if (firstIndex<0 || secondIndex<0) {
	                return;
	            }
            }
            catch (Exception e) {
                throw e;
            }
            startX=dataSet.getSeries(0).getAttributes().getValue(firstIndex);
            startY=dataSet.getSeries(0).getAttributes().getValue(secondIndex);
            ready=true;
        }
        catch (Exception t) {
            ErrorLog.log(t);
        }
    }

    @Override
    public void handleMouse(InputEvent input) {
        try {
            if (!ready) {
                return;
            }
            if (!dragging) {
                released=false;
                moved=false;
                if (input.type!=MouseAction.MousePressed) {
                    return;
                }
                if (input.mouseEvent.getButton()==button) {
                    endX=input.x;
                    endY=input.y;
                    dragging=true;
                }
                return;
            }
            if (input.type==MouseAction.MouseDragged) {
                try {
                    moved=true;
                    endX=input.x;
                    endY=input.y;
                    if (updateWhileDragging) {
                        fireUpdate(this, null);
                    }
                }
                catch (Exception e) {
                    throw e;
                }
            }
            else if (input.type==MouseAction.MouseReleased) {
                released=true;
                moved=false;
                dragging=false;
                endX=input.x;
                endY=input.y;
                fireUpdate(this, null);
            }
        }
        catch (Exception t) {
            ErrorLog.log(t);
        }
    }

    @Override
    public void draw(DrawContext drawing) {
        try {
            if (!dragging) {
                return;
            }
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
            dragging=false;
            moved=false;
        }
        catch (Exception t) {
            ErrorLog.log(t);
        }
    }
}
