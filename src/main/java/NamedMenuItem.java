/*
 * Menu item that carries a display name and a command name in public fields set by its
 * constructor.
 */
import javax.swing.JMenuItem;

public class NamedMenuItem extends JMenuItem
{
  public String displayName = "";
  public String commandName = "";

  public NamedMenuItem(String displayName, String commandName)
  {
    this.displayName = displayName;
    this.commandName = commandName;
  }
}
