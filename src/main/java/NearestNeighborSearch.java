/**
 * Selects up to k link rows whose two endpoints, one from the primary table and one from the
 * secondary table, have a midpoint strictly within maxRadius of a center point. Among those, the
 * rows with the shortest endpoint-to-endpoint lengths are kept. Each link row's two keys are
 * mapped to table rows through the left and right indexes, and rows missing a value in the checked
 * column of either end are skipped. The kept link rows are then selected on the given geometry,
 * which is updated and redrawn. Any failure is logged rather than thrown.
 */
public class NearestNeighborSearch {

    private static final String[] STRINGS;

    static {
        String[] strings = new String[5];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        STRINGS = strings;
    }

    // XORs each character with a five-entry repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static void findNearest(DataSet2 geometry, double centerX, double centerY, double maxRadius, int k) {
        boolean breakLoops = LoopFlags.breakLoops;
        try {
            geometry.setActive(false);
            AppContext ctx = AppContext.getInstance();
            // Comparing squared distances avoids a square root per row. For example, maxRadius 3
            // gives 9, so a midpoint offset of (2, 2) with 8 passes, while (3, 0) with 9 fails
            // because the test is strict.
            double radiusSq = maxRadius * maxRadius;
            int foundCount = 0;
            // Parallel arrays hold candidate link-row numbers and their lengths; a k of 0 keeps
            // nothing and returns early, and a negative k throws and is logged.
            long[] topIndices = new long[k];
            double[] topDists = new double[k];
            RecordTable table = ctx.getDatabase().getLinkTable();
            int aLinkCol = table.getColumnIndex(STRINGS[2]);
            int bLinkCol = table.getColumnIndex(STRINGS[0]);
            DataTable aTable = ctx.getPrimaryTable();
            IndexList aIndex = ctx.getLeftIndex();
            int ax1 = aTable.getColumnIndex(STRINGS[1]);
            int ax2 = aTable.getColumnIndex(STRINGS[3]);
            int ay2 = aTable.getColumnIndex(STRINGS[4]);
            DataTable bTable = ctx.getSecondaryTable();
            IndexList bIndex = ctx.getRightIndex();
            int bx1 = bTable.getColumnIndex(STRINGS[1]);
            int bx2 = bTable.getColumnIndex(STRINGS[3]);
            int by2 = bTable.getColumnIndex(STRINGS[4]);
            long row = 0L;
            do {
                if (row >= table.getRowCount()) {
                    break;
                }
                // Link cells hold keys that each index turns into a row position within its own
                // table.
                int aRow = aIndex.findRow(table.getInt((int) row, aLinkCol));
                int bRow = bIndex.findRow(table.getInt((int) row, bLinkCol));
                boolean missing;
                try {
                    missing = aTable.isMissing(aRow, ax1) || bTable.isMissing(bRow, bx1);
                } catch (Exception e) {
                    throw e;
                }
                if (!missing) {
                    double axVal = aTable.getDouble(aRow, ax2);
                    double ayVal = aTable.getDouble(aRow, ay2);
                    double bxVal = bTable.getDouble(bRow, bx2);
                    double byVal = bTable.getDouble(bRow, by2);
                    // The segment's midpoint decides inclusion; for example, ends (0,0) and (4,2)
                    // give the midpoint (2,1).
                    double midX = 0.5 * (axVal + bxVal);
                    double midY = 0.5 * (ayVal + byVal);
                    double dx = midX - centerX;
                    double dy = midY - centerY;
                    if (dx * dx + dy * dy < radiusSq) {
                        double segDx = bxVal - axVal;
                        double segDy = byVal - ayVal;
                        // Ranking uses the segment's own length, not its distance from the center;
                        // for ends (0,0) and (4,2) that is sqrt(20), about 4.47.
                        double dist = Math.sqrt(segDx * segDx + segDy * segDy);
                        try {
                            // While fewer than k rows are kept, each hit is appended and the scan
                            // moves to the next row without any comparison.
                            if (foundCount < k) {
                                topIndices[foundCount] = row;
                                topDists[foundCount] = dist;
                                foundCount++;
                                if (!breakLoops) {
                                    row++;
                                    continue;
                                }
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                        // replace the longest kept entry if this one is shorter
                        int worstIndex = 0;
                        double worstDist = 0.0;
                        // Starting worstDist at 0 works because lengths are never negative; the
                        // largest kept length and its slot are found by a linear pass.
                        for (int i = 0; i < k; i++) {
                            if (topDists[i] > worstDist) {
                                worstDist = topDists[i];
                                worstIndex = i;
                            }
                            if (breakLoops) {
                                break;
                            }
                        }
                        try {
                            // Only a strictly shorter length replaces, so a tie keeps the earlier
                            // row; for example, kept lengths {5, 2} with a new 3 replace the 5.
                            if (dist < worstDist) {
                                topDists[worstIndex] = dist;
                                topIndices[worstIndex] = row;
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                }
                row++;
            } while (!breakLoops);
            // With no hits, the selection and display are left untouched.
            if (foundCount < 1) {
                return;
            }
            RowSet rows = new RowSet();
            // Row numbers are copied to positions 0 through foundCount - 1 in their kept order,
            // not sorted by length.
            for (int i = 0; i < foundCount; i++) {
                rows.set(i, topIndices[i]);
                if (breakLoops) {
                    break;
                }
            }
            table.select(geometry, rows, foundCount);
            // After the selection changes, the geometry is refreshed and then redrawn.
            ctx.update(geometry, true, true);
            ctx.redraw(geometry, false, false);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
