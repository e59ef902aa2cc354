/*
 * Modal dialog that fills a chosen column of a working table by copying values from rows of
 * another database table whose numeric key columns lie close to each row's own values. The mode
 * string picks the working table, and the columns that table already has decide which selectors
 * are shown and, in runImputation, which of three nearest-match methods runs. Picking a different
 * source table repopulates the column selectors through onChanged. OK runs the match, writes the
 * results into the working table, saves the column through the data source, and closes the dialog
 * only on success. Labels, layout keys, query templates and column names all come from
 * stringTable, which the static initializer fills when the class loads.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Acts as its own listener: the target selector reports to onChanged, and the three buttons or
 * checkbox report to actionPerformed, which tells them apart by comparing event sources.
 */
public class ImputationDialog extends JDialog implements Refreshable, ActionListener {
	
	/**
	 * Shared application context, from which the working tables, the database and the data source
	 * used for saving are all taken.
	 */
	protected AppContext app;
	/**
	 * Source table whose rows supply the values; its column list feeds the four column selectors.
	 */
	protected ChoiceBox targetBox;
	/**
	 * Source column compared against the working table's stringTable[1] column in every imputation
	 * method.
	 */
	protected ChoiceBox keyBox;
	/**
	 * Second compared source column, used only by imputeByManhattan; its row is added only when
	 * the working table lacks the stringTable[3] column.
	 */
	protected ChoiceBox secondaryBox;
	/**
	 * Second compared source column for imputeByMixedDistance; shown only when the working table
	 * lacks the stringTable[0] column, and disabled while overrideCheck is ticked.
	 */
	protected ChoiceBox thresholdBox;
	/**
	 * Source column whose value is copied into the result column when a match is found.
	 */
	protected ChoiceBox valueBox;
	/**
	 * Column of the working table that receives the copied values; filled from the working table,
	 * not from the source table.
	 */
	protected ChoiceBox resultColumnBox;
	/**
	 * When ticked, makes runImputation treat the target column as present; it only appears in the
	 * grid when hasTarget is false.
	 */
	protected JCheckBox overrideCheck;
	protected String mode;
	
	protected JButton okButton;
	protected JButton cancelButton;
	
	/**
	 * Both flags are computed once in the constructor and are not recomputed later; they decide
	 * both the grid layout and the method chosen in runImputation.
	 */
	protected boolean hasGroup;
	protected boolean hasTarget;
	protected int pendingCount;
	
	protected int sampleSize;
	/**
	 * Working table read and written by the imputation methods; chosen by mode in the constructor.
	 */
	protected DataTable table;

	/**
	 * Builds every component before layout. The mode decides the working table, and the working
	 * table's columns decide which grid rows appear.
	 */
	public ImputationDialog(String mode) {
		try {
			okButton = new JButton(stringTable[19]);
			cancelButton = new JButton(stringTable[18]);
			targetBox = new ChoiceBox();
			valueBox = new ChoiceBox();
			keyBox = new ChoiceBox();
			secondaryBox = new ChoiceBox();
			thresholdBox = new ChoiceBox();
			overrideCheck = new JCheckBox(stringTable[10]);
			resultColumnBox = new ChoiceBox();
		
			this.mode = mode;
			app = AppContext.getInstance();

			getContentPane().setLayout(new BorderLayout());
			BasePanel optionsPanel =
					new BasePanel(Orientation.Vertical, 3, null);
			
				try {
					// Mode is matched case-insensitively. If it matches neither value, table stays
					// null and the first use below throws; the outer catch then logs it, and the
					// dialog is left without its panels.
					if (this.mode.equalsIgnoreCase(stringTable[21])) {
						table = app.getPrimaryTable();
					}
				} catch (Exception e) {
					throw e;
				}

				try {
					if (this.mode.equalsIgnoreCase(stringTable[15])) {
						table = app.getSecondaryTable();
					}
				} catch (Exception e) {
					throw e;
				}

				optionsPanel.addSubPanel(
						Orientation.Vertical, 3, stringTable[7], 0).addComponent(
						resultColumnBox, 0);
				resultColumnBox.setItems(table.getColumnNames());
				
				// The two column checks happen here, after table is set, and must come before the
				// grid is built because they decide which rows are added.
				hasTarget = table.hasColumn(stringTable[0]);
				hasGroup = table.hasColumn(stringTable[3]);

			GridBuilder gridBuilder = optionsPanel.addGrid(
					3, stringTable[13], 0);
			
			// Row counter increases only for rows actually added, so optional rows leave no gaps
			// in the grid.
			int row = 0;
			try {
				gridBuilder.addRow(
						row++, 
						new JLabel(stringTable[9]), 
						targetBox);				
				gridBuilder.addRow(
						row++, 
						new JLabel(stringTable[17]), 
						keyBox);
				
				// The secondary selector is offered only when the working table has no
				// stringTable[3] column.
				if (!hasGroup) {
					gridBuilder.addRow(
							row++, 
							new JLabel(stringTable[20]), 
							secondaryBox);
				}
			} catch (Exception e) {
				throw e;
			}			
			
			try {
				// The threshold selector and the override checkbox are added, and the checkbox
				// listener registered, only when the working table has no stringTable[0] column.
				if (!hasTarget) {
					gridBuilder.addRow(
							row++, 
							new JLabel(stringTable[14]), 
							thresholdBox);
					gridBuilder.addRow(
							row++, 
							new JLabel(" "), 
							overrideCheck);
					overrideCheck.addActionListener(this);
				}
			} catch (Exception e) {
				throw e;
			}

			gridBuilder.addRow(
					row++, 
					new JLabel(stringTable[12]), 
					valueBox);

			// Listening on the target selector lets later selection changes repopulate the column
			// selectors through onChanged.
			targetBox.getNotifier().addListener(this);
			targetBox.setItems(app.getDatabase().getTableNames());
			String selectedTarget = targetBox.getSelectedValue();
			app.getDatabase().getColumnNames(selectedTarget);

			BasePanel buttonPanel = 
					new BasePanel(Orientation.Horizontal, 3, null);
			buttonPanel.addGap(10);
			buttonPanel.addComponent(okButton, 0);
			buttonPanel.addComponent(cancelButton, 0);
			buttonPanel.addGap(10);

			okButton.addActionListener(this);
			cancelButton.addActionListener(this);

			// BorderLayout positions are taken from stringTable entries rather than the layout's
			// constants.
			getContentPane().add(optionsPanel, stringTable[11]);
			getContentPane().add(buttonPanel, stringTable[16]);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			// Widens the packed size by 200 pixels and keeps the packed height.
			setSize((getSize().width + 200), getSize().height);
			
			setTitle(stringTable[8]);
			// A null parent centres the dialog on the screen.
			setLocationRelativeTo(null);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Refreshes the table list on each call, so tables added since construction appear, then shows
	 * the dialog. A failure while refreshing is logged, and the dialog is still shown.
	 */
	public void display() {
		try {
			try {
				targetBox.setItems(app.getDatabase().getTableNames());
				// Needed because resetting the table list can change the selected source table,
				// and the column selectors must match it.
				refreshOptions();
			} catch (Exception e) {
				ErrorLog.log(e);
			}
			// The dialog is application-modal, so this call blocks until the dialog is hidden or
			// disposed.
			setVisible(true);
			requestFocus();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * All four column selectors get the same column list of the currently selected source table. A
	 * failure is logged, and any selectors not yet reached keep their previous items.
	 */
	protected void refreshOptions() {
		try {
			String targetName = targetBox.getSelectedValue();
			ArrayList<String> options = 
					app.getDatabase().getColumnNames(targetName);
			valueBox.setItems(options);
			secondaryBox.setItems(options);
			keyBox.setItems(options);
			thresholdBox.setItems(options);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Returns null after logging if the data source cannot be obtained, so callers must handle
	 * null.
	 */
	protected DataSource getWorkspace() {
		try {
			return AppContext.getInstance().getDataSource();
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}	

	@Override
	public void onChanged(Object component, Object data) {
		try {
			try {
				if (component == targetBox) {
					refreshOptions();
					return;
				}

			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}
	
	/**
	 * Matches on a single key: each working row's stringTable[1] value is compared with the key
	 * column of the source rows. It returns true after saving even when no row matched, and false
	 * after logging any failure.
	 */
	protected boolean imputeByAbsDifference() {
		// A nonzero Globals.breakFlag limits the scan to the first source row and the first
		// working row.
		boolean DEBUG = Globals.breakFlag != 0;

		try {
			String resultsColumn = resultColumnBox.getSelectedValue();
			String targetName = targetBox.getSelectedValue();
			String unitName = keyBox.getSelectedValue();
			String valueName = valueBox.getSelectedValue();
			
            // The query template takes three arguments in the order key column, value column,
            // source table.
            String query = String.format(						
            	    stringTable[22],
                    unitName, valueName, targetName
            );
            
			DataTable targetTable = app.getDatabase().query(
					targetName, query, ColumnNames.names);
			
			// Column positions are looked up in the query result by the selected names, so the
			// query must return those columns under the same names.
			int takeUnitIndex = targetTable.getColumnIndex(unitName);
			int takeValueIndex = targetTable.getColumnIndex(valueName);

			int unitIndex = table.getColumnIndex(stringTable[1]);
			int resultsIndex = table.getColumnIndex(resultsColumn);

			// Each row takes the value of the closest source row, if one lies within 0.5.
			for (int i = 0; i < table.getRowCount(); i++) {
				// Starting the minimum at 0.5 makes it the acceptance limit. Because the test
				// below is strict, a distance of exactly 0.5 never matches. Example: a unit value
				// of 3.2 against source keys 3.0 and 3.4 gives 0.2 for both, so the earlier row
				// wins the tie.
				double minDistance = 0.5;
				boolean updated = false;
				double result = 0.0;

				double unitValue = table.getDouble(i, unitIndex);

				for (int j = 0; j < targetTable.getRowCount(); j++) {
					double distance = Math.abs(unitValue - targetTable.getDouble(j, takeUnitIndex));
					if (distance < minDistance) {
						minDistance = distance;
						updated = true;
						result = targetTable.getDouble(j, takeValueIndex);
					}

					if (DEBUG) {
						break;
					}
				}

				try {
					// Rows with no source row inside the limit keep their existing value in the
					// result column.
					if (updated) {
						table.setDouble(i, resultsIndex, result);
					}
				} catch (Exception e) {
					throw e;
				}

				if (DEBUG) {
					break;
				}
			}

			// The whole column is saved once, after every row is processed. If an exception occurs
			// earlier, rows already set stay changed in memory but are not saved.
			app.getDataSource().saveColumn(table, resultsColumn);

			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}
	
	/**
	 * Matches on two keys: the working table's stringTable[1] and stringTable[0] columns are
	 * compared with the key and threshold selector columns of the source table. It returns true
	 * after saving and false after logging a failure.
	 */
	protected boolean imputeByMixedDistance() {
		boolean DEBUG = Globals.breakFlag != 0;

		try {
			String resultsColumn = resultColumnBox.getSelectedValue();
			String targetName = targetBox.getSelectedValue();
			String unitName = keyBox.getSelectedValue();
			String aggregateName = thresholdBox.getSelectedValue();
			String valueName = valueBox.getSelectedValue();

			// The template takes four arguments in the order key column, second compared column,
			// value column, source table; imputeByManhattan uses the same template.
			String query = String.format(
					stringTable[2], 
					unitName, aggregateName, valueName, targetName
					);
			DataTable targetTable = app.getDatabase().query(
					targetName, query, ColumnNames.names);

			int takeUnitIndex = targetTable.getColumnIndex(unitName);
			int takeAggregateIndex = targetTable.getColumnIndex(aggregateName);
			int takeValueIndex = targetTable.getColumnIndex(valueName);

			int unitIndex = table.getColumnIndex(stringTable[1]);
			// The working table's stringTable[0] column is paired with the source column chosen in
			// the threshold selector.
			int inputAggregateIndex = table.getColumnIndex(stringTable[0]);
			int resultsIndex = table.getColumnIndex(resultsColumn);

			// Each row takes the value of the closest source row by summed distance, if below 0.5.
			for (int i = 0; i < table.getRowCount(); i++) {
				double minDistance = 0.5;
				boolean updated = false;
				double result = 0.0;

				double unitValue = table.getDouble(i, unitIndex);
				double aggregateValue = table.getDouble(i, inputAggregateIndex);

				for (int j = 0; j < targetTable.getRowCount(); j++) {
					double unitDistance = unitValue - 
							targetTable.getDouble(j, takeUnitIndex);
					double aggregateDistance = aggregateValue - 
							targetTable.getDouble(j, takeAggregateIndex);

					// Both differences share the single 0.5 limit. Example: differences of 0.2 and
					// 0.2 sum to 0.4 and match, while 0.3 and 0.3 sum to 0.6 and are rejected,
					// even though each one alone is under 0.5.
					double distance =
							Math.abs(aggregateDistance) + 
							Math.abs(unitDistance);
					if (distance < minDistance) {
						minDistance = distance;
						updated = true;
						result = targetTable.getDouble(j, takeValueIndex);
					}

					if (DEBUG) {
						break;
					}
				}

				try {
					if (updated) {
						table.setDouble(i, resultsIndex, result);
					}
				} catch (Exception e) {
					throw e;
				}
				
				if (DEBUG) {
					break;
				}
			}

			app.getDataSource().saveColumn(table, resultsColumn);

			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}
	
	/**
	 * Same two-key summed-distance match as imputeByMixedDistance. It differs only in pairing the
	 * working table's stringTable[3] column with the secondary selector's column instead of the
	 * threshold pairing.
	 */
	protected boolean imputeByManhattan() {
		boolean DEBUG = Globals.breakFlag != 0;

		try {
			String resultsColumn = resultColumnBox.getSelectedValue();
			String targetName = targetBox.getSelectedValue();
			String groupName = keyBox.getSelectedValue();
			String aggregateName = secondaryBox.getSelectedValue();
			String valueName = valueBox.getSelectedValue();
			
            String query = String.format(
                    stringTable[2], 
                    groupName, aggregateName, 
                    valueName, targetName
            );
			DataTable targetTable = app.getDatabase().query(
					targetName, query, ColumnNames.names);

			int takeGroupIndex = targetTable.getColumnIndex(groupName);
			int takeAggregateIndex = targetTable.getColumnIndex(aggregateName);
			int takeValueIndex = targetTable.getColumnIndex(valueName);

			int unitIndex = table.getColumnIndex(stringTable[1]);
			// The second compared working column is stringTable[3], paired with the secondary
			// selector's source column.
			int inputAggregateIndex = table.getColumnIndex(stringTable[3]);
			int resultsIndex = table.getColumnIndex(resultsColumn);

			// Each row takes the value of the closest source row by summed distance, if below 0.5.
			for (int i = 0; i < table.getRowCount(); i++) {
				double minDistance = 0.5;
				boolean updated = false;
				double result = 0.0;

				double unitValue = table.getDouble(i, unitIndex);
				double aggregateValue = table.getDouble(i, inputAggregateIndex);

				for (int j = 0; j < targetTable.getRowCount(); j++) {
					double unitDistance = unitValue - 
							targetTable.getDouble(j, takeGroupIndex);
					double aggregateDistance = aggregateValue - 
							targetTable.getDouble(j, takeAggregateIndex);

					// Ties are resolved as elsewhere: the strict comparison keeps the earliest
					// source row with the smallest sum.
					double distance =
							Math.abs(unitDistance) + 
							Math.abs(aggregateDistance);
					if (distance < minDistance) {
						minDistance = distance;
						updated = true;
						result = targetTable.getDouble(j, takeValueIndex);
					}

					if (DEBUG) {
						break;
					}
				}

				try {
					if (updated) {
						table.setDouble(i, resultsIndex, result);
					}
				} catch (Exception e) {
					throw e;
				}
				
				if (DEBUG) {
					break;
				}
			}

			app.getDataSource().saveColumn(table, resultsColumn);

			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}
	
	/**
	 * Rejects reserved result columns, then dispatches on overrideTarget and hasGroup. Returning
	 * false keeps the dialog open.
	 */
	protected boolean runImputation() {
		try {
			String resultColumn = resultColumnBox.getSelectedValue();
			boolean reserved = false;
			try {
				// The result column may not be one of these reserved columns.
				reserved = (
					resultColumn.equalsIgnoreCase(stringTable[3])) ||
					resultColumn.equalsIgnoreCase(stringTable[1]) ||
					resultColumn.equalsIgnoreCase(stringTable[0]) ||
					resultColumn.equalsIgnoreCase(stringTable[6]) ||
					resultColumn.equalsIgnoreCase(stringTable[5]
				);
			} catch (Exception e) {
				throw e;
			}
			
			// A reserved name shows an error and returns false before anything is read or written.
			if (reserved) {
				JOptionPane.showMessageDialog(
						null, stringTable[4], " ", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// If the working table already has the target column, the override path is taken even
			// though the checkbox is not shown.
			boolean overrideTarget =
					(overrideCheck.isSelected() || hasTarget);
					
			// Dispatch: with a group column, override picks the single-key match and no override
			// picks the threshold pairing; without a group column, override picks the secondary
			// pairing.
			if (overrideTarget && hasGroup) {
				return imputeByAbsDifference();
			}
			
			if (!overrideTarget && hasGroup) {
				return imputeByMixedDistance();
			}
			
			if (overrideTarget && !hasGroup) {
				return imputeByManhattan();
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}
		

		// Reached when there is neither override nor a group column, or after a logged exception;
		// nothing is imputed in either case.
		return false;
	}
		

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			try {
				// The dialog is disposed only when the imputation reports success; otherwise it
				// stays open so the user can change the selections.
				if (e.getSource() == okButton) {
					boolean success = runImputation();
					if (success == false) {
						return;
					}
					dispose();
					return;
				}
	
				// Ticking override disables the threshold selector, because the override path
				// never reads it.
				if (e.getSource() == overrideCheck) {
					try {
						thresholdBox.setEnabled(
								!overrideCheck.isSelected());
					} catch (Exception ex) {
						throw ex;
					}
					return;
				}
	
				if (e.getSource() == cancelButton) {
					dispose();
					return;
				}
			} catch (Exception ex) {
				throw ex;
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Holds 23 entries, indices 0 to 22, all of them used by the methods above.
	 */
	private static final String[] stringTable;
	
	// Decodes the masked string table when the class is loaded.
	static {
	    // The state machine below writes each slot once, in index order, and publishes the array
	    // only after the last one.
	    String[] table = new String[23];
	    String[] destinationTable = table;
	    int stringIndex = 0;
	    String text = "";
	    // Starting at −1 sends the first pass to the default branch, which writes index 0.
	    int stateCode = -1;
	    decode: while (true) {
	        int currentStateCode = stateCode;
	        char[] chars = text.toCharArray();
	        int length = chars.length;
	        int charIndex = 0;
	        int limit = length;
	        char[] charsForLoop = chars;
	        boolean checkEnd;
	        // Strings of length 0 or 1 start in the transform step; longer ones start in the end
	        // check. The loop below alternates between the two either way.
	        if (length <= 1) {
	            checkEnd = false;
	        } else {
	            checkEnd = true;
	        }
	        // Each pass either transforms the character at charIndex or checks whether all
	        // characters are done, so every character is transformed exactly once, from left to
	        // right.
	        while (true) {
	            if (!checkEnd && charIndex < limit) {
	                char[] target = charsForLoop;
	                int position = charIndex;
	                while (true) {
	                    char currentChar = target[position];
	                    int mask;
	                    // The XOR mask cycles with position modulo 5; for example, position 7
	                    // gives 7 % 5 = 2 and uses mask 105.
	                    switch (charIndex % 5) {
	                    case 0:
	                        mask = 93;
	                        break;
	                    case 1:
	                        mask = 95;
	                        break;
	                    case 2:
	                        mask = 105;
	                        break;
	                    case 3:
	                        mask = 58;
	                        break;
	                    default:
	                        mask = 123;
	                        break;
	                    }
	                    target[position] = (char) (currentChar ^ mask);
	                    charIndex++;
	                    // The limit is positive here because charIndex < limit held on entry, so
	                    // this inner loop always ends after one character.
	                    if (limit != 0) {
	                        break;
	                    }
	                    target = charsForLoop;
	                    position = limit;
	                }
	                checkEnd = true;
	                continue;
	            }
	            if (limit <= charIndex) {
	                String decoded = new String(charsForLoop).intern();
	                // Each state stores the finished string at stringIndex, then sets the next
	                // index and state: state n writes index n + 1, and the default branch for −1
	                // writes index 0.
	                switch (currentStateCode) {
	                case 0:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 2;
	                    text = "";
	                    stateCode = 1;
	                    continue decode;
	                case 1:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 3;
	                    text = "";
	                    stateCode = 2;
	                    continue decode;
	                case 2:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 4;
	                    text = "";
	                    stateCode = 3;
	                    continue decode;
	                case 3:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 5;
	                    text = "";
	                    stateCode = 4;
	                    continue decode;
	                case 4:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 6;
	                    text = "";
	                    stateCode = 5;
	                    continue decode;
	                case 5:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 7;
	                    text = "";
	                    stateCode = 6;
	                    continue decode;
	                case 6:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 8;
	                    text = "";
	                    stateCode = 7;
	                    continue decode;
	                case 7:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 9;
	                    text = "";
	                    stateCode = 8;
	                    continue decode;
	                case 8:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 10;
	                    text = "";
	                    stateCode = 9;
	                    continue decode;
	                case 9:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 11;
	                    text = "";
	                    stateCode = 10;
	                    continue decode;
	                case 10:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 12;
	                    text = "";
	                    stateCode = 11;
	                    continue decode;
	                case 11:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 13;
	                    text = "";
	                    stateCode = 12;
	                    continue decode;
	                case 12:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 14;
	                    text = "";
	                    stateCode = 13;
	                    continue decode;
	                case 13:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 15;
	                    text = "";
	                    stateCode = 14;
	                    continue decode;
	                case 14:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 16;
	                    text = "";
	                    stateCode = 15;
	                    continue decode;
	                case 15:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 17;
	                    text = "";
	                    stateCode = 16;
	                    continue decode;
	                case 16:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 18;
	                    text = "";
	                    stateCode = 17;
	                    continue decode;
	                case 17:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 19;
	                    text = "";
	                    stateCode = 18;
	                    continue decode;
	                case 18:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 20;
	                    text = "";
	                    stateCode = 19;
	                    continue decode;
	                case 19:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 21;
	                    text = "";
	                    stateCode = 20;
	                    continue decode;
	                case 20:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 22;
	                    text = "";
	                    stateCode = 21;
	                    continue decode;
	                case 21:
	                    destinationTable[stringIndex] = decoded;
	                    // Only the last state assigns the final field, after index 22 is written,
	                    // and then leaves the outer loop.
	                    stringTable = table;
	                    break decode;
	                default:
	                    destinationTable[stringIndex] = decoded;
	                    destinationTable = table;
	                    stringIndex = 1;
	                    text = "";
	                    stateCode = 0;
	                    continue decode;
	                }
	            }
	            // Returns to the transform step so the next character is processed on the
	            // following pass.
	            checkEnd = false;
	        }
	    }
	}
}
