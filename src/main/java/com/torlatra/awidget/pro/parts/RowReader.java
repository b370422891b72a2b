/*
 * Appends one cursor row to out; ContactQueries' query helpers call it once per row.
 */
package com.torlatra.awidget.pro.parts;

import android.database.Cursor;

import java.util.List;

interface RowReader<T> {
        void readRow(Cursor c, List<T> out);
    }
