/**
 * Stand-in for HMS's DataBufferRef (the Huawei SDK is not available here): the base of a view over
 * one row of a DataHolder, reading that row's columns by name.
 */
package com.huawei.hms.common.data;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.text.TextUtils;

public class DataBufferRef {
    protected final DataHolder mDataHolder;

    protected final int mDataRow;

    public DataBufferRef(DataHolder dataHolder, int dataRow) {
        mDataHolder = dataHolder;
        mDataRow = dataRow;
    }

    protected String getString(String column) {
        return mDataHolder.getString(column, mDataRow);
    }

    protected int getInteger(String column) {
        return mDataHolder.getInteger(column, mDataRow);
    }

    protected long getLong(String column) {
        return mDataHolder.getLong(column, mDataRow);
    }

    protected Uri parseUri(String column) {
        String value = getString(column);
        return TextUtils.isEmpty(value) ? null : Uri.parse(value);
    }

    protected void copyToBuffer(String value, CharArrayBuffer dataOut) {
        if (value == null) {
            dataOut.sizeCopied = 0;
            return;
        }
        if (dataOut.data == null || dataOut.data.length < value.length()) {
            dataOut.data = value.toCharArray();
        } else {
            value.getChars(0, value.length(), dataOut.data, 0);
        }
        dataOut.sizeCopied = value.length();
    }

    public boolean isDataValid() {
        return !mDataHolder.isClosed();
    }
}
