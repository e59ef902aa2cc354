/*
 * A Swing panel that stacks the first columnCount of its Column strips vertically, draws a light
 * vertical cursor line at the mouse's x position, and lets a mouse press either be taken by a
 * column or open a popup that picks what the pressed column shows. setItemSource hands one
 * DataTable to every column, and presses do not open the popup until a source is set. showPopup
 * records the target column in selectedIndex, and actionPerformed later applies the chosen menu
 * item to that column.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ColumnView extends JPanel implements ActionListener, ComponentListener, KeyListener, MouseWheelListener, MouseMotionListener, MouseListener {

	/**
	 * The constructor fills this with ten columns. columnCount only chooses how many of the first
	 * ones are painted and hit-tested, so hidden columns keep their state.
	 */
	protected ArrayList<Column> columns = new ArrayList<Column>();
	protected int columnCount = 3;
	/**
	 * Starts at -9, off the visible area, so no cursor line shows until the mouse first moves over
	 * the panel.
	 */
	public int cursorX = -9;
	protected DataTable itemSource;
	protected JPopupMenu popupMenu = null;
	/**
	 * Index of the column whose popup was opened last. actionPerformed acts on this column.
	 */
	protected int selectedIndex = 0;
	public static boolean loopGuard;

	public ColumnView() {
		super();
		try {
			for (int i = 0; i < 10; ++i) {
				columns.add(new Column());
			}
			addComponentListener(this);
			addMouseMotionListener(this);
			addMouseWheelListener(this);
			addMouseListener(this);
			addKeyListener(this);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public int getColumnCount() {
		return columnCount;
	}
	public void setColumnCount(int value) {
		// Clamps to the range 1 to columns.size(), so 0 becomes 1 and 15 becomes 10. The lower
		// bound also keeps paintComponent from dividing by zero.
		columnCount = Math.max(value, 1);
		columnCount = Math.min(columnCount, columns.size());
		repaint();
	}
	public void setItemSource(DataTable value) {
		try {
			itemSource = value;
			for (Column column : columns)
				column.setSource(itemSource);

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public boolean isColumnOn(int index) {
		try {
			// An out-of-range index throws inside get, is logged, and the method falls through to
			// return false. The setters below likewise log and change nothing.
			return columns.get(index).isOn();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return false;
	}
	public void setColumnOn(int index, boolean value) {
		try {
			columns.get(index).setOn(value);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public void setColumnColor(int index, Color value) {
		try {
			columns.get(index).setColor(value);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public void resetColumn(int index) {
		try {
			columns.get(index).reset();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public void setColumnText(int index, String value) {
		try {
			columns.get(index).setText(value);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	@Override
	public void paintComponent(Graphics gg) {
		try {
			Dimension size = getSize();
			Graphics2D g = (Graphics2D) gg;
			// Each visible column gets an equal band. Integer division leaves any remainder
			// unpainted at the bottom: 100 px over 3 columns gives 33 px bands and one spare row.
			int h = size.height / columnCount;
			for (int i = 0; i < columnCount; ++i) {
				g.drawImage(columns.get(i).render(0, i * h, size.width, h), 0, i * h, null);
			}
			g.setColor(Color.lightGray);
			g.setStroke(Styles.basicStroke);
			// Drawn after the columns so the line lies on top of them.
			g.drawLine(cursorX, 0, cursorX, size.height);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	protected void setCursorX(int value) {
		try {
			cursorX = value;
			repaint();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public void componentHidden(ComponentEvent event) {
		return;
	}
	public void componentMoved(ComponentEvent event) {
		return;
	}
	public void componentResized(ComponentEvent event) {
		try {
			repaint();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public void componentShown(ComponentEvent event) {
		return;
	}
	public void mouseClicked(MouseEvent event) {
		return;
	}
	public void mouseEntered(MouseEvent event) {
		try {
			// Takes keyboard focus as soon as the mouse enters the panel.
			requestFocus();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public void mouseExited(MouseEvent event) {
		return;
	}
	public void actionPerformed(ActionEvent event) {
		try {
			// Events from any other source are ignored.
			if (!(event.getSource() instanceof ColumnMenuItem))
				return;
			ColumnMenuItem item = (ColumnMenuItem) event.getSource();
			// The reset item clears the column. Any other item puts its column name into the
			// column's text.
			if (item.resetsColumn) {
				columns.get(selectedIndex).reset();
			} else {
				columns.get(selectedIndex).setText(item.label);
			}
			repaint();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	protected void showPopup(int index, MouseEvent event) {
		try {
			// A fresh menu is built on each press, so it lists the column names the source has at
			// that moment.
			popupMenu = new JPopupMenu();
			ColumnMenuItem resetItem;
			resetItem = new ColumnMenuItem(strings[2]);
			resetItem.setText(strings[2]);
			resetItem.addActionListener(this);
			resetItem.resetsColumn = true;
			popupMenu.add(resetItem);

			popupMenu.addSeparator();
			for (String name : itemSource.getColumnNames()) {
				ColumnMenuItem item = new ColumnMenuItem(name);
				item.setText(name);
				item.addActionListener(this);
				popupMenu.add(item);
			}

			// Stored before the menu is shown, so the later actionPerformed targets this column.
			selectedIndex = index;
			popupMenu.show(event.getComponent(), event.getX(), event.getY());
			popupMenu.setVisible(true);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public void mousePressed(MouseEvent event) {
		try {
			// First pass: every visible column, top to bottom, may consume the press. Only if none
			// does is the popup considered.
			for (int i = 0; i < columnCount; ++i) {
				if (columns.get(i).handlePress(event.getX(), event.getY())) {
					repaint();
					return;
				}
			}
			// Without a source there are no column names for the menu.
			if (itemSource == null)
				return;

			for (int i = 0; i < columnCount; ++i) {
				if (columns.get(i).containsPoint(event.getX(), event.getY())) {
					// Only a column that is on gets the popup. A column that is off gets an error
					// dialog using the first two table strings as message and title.
					if (columns.get(i).isOn()) {
						showPopup(i, event);
						return;
					}
					JOptionPane.showMessageDialog(null,
							strings[0],
							strings[1], JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public void mouseReleased(MouseEvent event) {
		return;
	}
	public void keyPressed(KeyEvent event) {
		return;
	}
	public void keyReleased(KeyEvent event) {
		return;
	}
	public void keyTyped(KeyEvent event) {
		return;
	}
	public void mouseDragged(MouseEvent event) {
		return;
	}
	public void mouseMoved(MouseEvent event) {
		try {
			// setCursorX also repaints, so the line follows the pointer.
			setCursorX(event.getX());
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public void mouseWheelMoved(MouseWheelEvent event) {
		return;
	}

	private static final String[] strings;
	static {
		// The table is built once, when the class loads, by passing each entry through decode.
		String[] encoded = { "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}
	// undoes the XOR masking of the string table
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			int mask;
			// The mask repeats every five characters: position 7 gives 7 % 5 = 2, so mask 49.
			switch (j % 5) {
			case 0: mask = 100; break;
			case 1: mask = 15; break;
			case 2: mask = 49; break;
			case 3: mask = 28; break;
			default: mask = 63; break;
			}
			chars[j] = (char) (chars[j] ^ mask);
		}
		// Interned, so equal results share a single instance.
		return new String(chars).intern();
	}
}
