import javax.swing.JMenuItem;

public class ColumnMenuItem
    extends JMenuItem
{

  public boolean checked = false;

  public ColumnMenuItem(String label)
  {
    super();
    this.label = label;
  }

  public String label = "";

}
