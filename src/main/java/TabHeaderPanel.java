/*
 * Builds a tab's header as a transparent, left-aligned row holding a title label and a close
 * button tied to the given JTabbedPane. The pane is held through a WeakReference, so the header
 * alone does not keep it reachable. A null pane throws a NullPointerException that the
 * constructor's own catch logs, leaving a header without children. Every header shares the single
 * static mouse listener returned by getCloseListener.
 */
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabHeaderPanel extends JPanel
{
  protected WeakReference<JTabbedPane> tabbedPaneRef;
  
  public TabHeaderPanel(JTabbedPane pane)
  {
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    try {
      if (pane == null) {
        throw new NullPointerException(nullMessage);
      }
      
      this.tabbedPaneRef = new WeakReference<>(pane);
      setOpaque(false);
      
      JLabel label = new TabTitleLabel(this, pane);
      add(label);
      // The 5-pixel right inset separates the title from the close button, and the panel gets a
      // 2-pixel top inset below.
      label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
      
      add(new TabCloseButton(this));
      
      setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  

  /**
   * One listener instance serves all headers, and getCloseListener is package-private.
   */
  private static final MouseListener closeListener = new TabButtonMouseListener();
  


  static MouseListener getCloseListener()
  {
    return closeListener;
  }
  



  private static final String nullMessage;
  



  // Decodes the XOR-encoded message.
  static
  {
    // Each character is XORed with a key picked by its position mod 5, and the result is interned
    // once at class initialisation, before any constructor can use it.
    char[] chars = "".toCharArray();
    
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5) {
      case 0: 
        chars[i] = ((char)(chars[i] ^ 'S'));
        break;
      case 1: 
        chars[i] = ((char)(chars[i] ^ '3'));
        break;
      case 2: 
        chars[i] = ((char)(chars[i] ^ '4'));
        break;
      case 3: 
        chars[i] = ((char)(chars[i] ^ 'S'));
        break;
      default: 
        chars[i] = ((char)(chars[i] ^ '?'));
      }
    }
    nullMessage = new String(chars).intern();
  }
}
