/**
 * Stand-in for HMS's DataHolder (the Huawei SDK is not available here): a table of rows under named
 * columns, made from the column names and the cells row after row, read by column name, row and
 * type; once closed it can no longer be read.
 */
package com.huawei.hms.common.data;

import android.database.CursorIndexOutOfBoundsException;

import java.util.Arrays;

public final class DataHolder {
    private final String[] columns;

    private final String[] cells;

    private boolean closed;

    public DataHolder(String[] columns, String[] cells) {
        if (columns.length == 0 || cells.length % columns.length != 0) {
            throw new IllegalArgumentException(cells.length + " cells do not fill rows of " + columns.length + " columns");
        }
        this.columns = columns.clone();
        this.cells = cells.clone();
    }

    public int getCount() {
        return cells.length / columns.length;
    }

    public String getString(String column, int row) {
        if (closed) {
            throw new IllegalStateException("DataHolder is closed");
        }
        int index = Arrays.asList(columns).indexOf(column);
        if (index < 0) {
            throw new IllegalArgumentException("No such column: " + column);
        }
        if (row < 0 || row >= getCount()) {
            throw new CursorIndexOutOfBoundsException(row, getCount());
        }
        return cells[row * columns.length + index];
    }

    public int getInteger(String column, int row) {
        String value = getString(column, row);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public long getLong(String column, int row) {
        String value = getString(column, row);
        return value == null ? 0L : Long.parseLong(value);
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
