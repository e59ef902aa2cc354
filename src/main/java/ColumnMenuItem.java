/*
 * Menu item carrying its own label string and a resetsColumn flag; the label is never passed to
 * the item's shown text.
 */
import javax.swing.JMenuItem;

public class ColumnMenuItem
    extends JMenuItem
{

  public boolean resetsColumn = false;

  public ColumnMenuItem(String label)
  {
    super();
    this.label = label;
  }

  public String label = "";

}
