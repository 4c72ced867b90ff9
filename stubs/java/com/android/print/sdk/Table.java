/*
 * Stand-in for the receipt printer SDK's text table (see PrinterInstance): each row is split on
 * the separator and its cells are padded to the column widths, in characters.
 */
package com.android.print.sdk;

public class Table {
    private final String separator;
    private final int[] widths;
    private final StringBuilder text;
    private boolean alignRight;

    public Table(String header, String separator, int[] widths) {
        this.separator = separator;
        this.widths = widths;
        this.text = new StringBuilder(header.isEmpty() ? "" : header + "\n");
    }

    public void setColumnAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
    }

    public void addRow(String row) {
        String[] cells = row.split(separator, -1);
        for (int i = 0; i < widths.length; i++) {
            String cell = i < cells.length ? cells[i] : "";
            boolean right = alignRight && i > 0;
            text.append(String.format("%" + (right ? "" : "-") + widths[i] + "s", cell));
        }
        text.append("\n");
    }

    public String getTableText() {
        return text.toString();
    }
}
