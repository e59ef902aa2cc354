import javax.swing.JMenuItem;

public class NamedMenuItem2
    extends JMenuItem
{

  public boolean checked = false;

  public NamedMenuItem2(String label)
  {
    super();
    this.label = label;
  }

  public String label = "";

}
