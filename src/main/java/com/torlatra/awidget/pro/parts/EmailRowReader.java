/*
 * Turns one email row into an ActionTarget holding the row _ID, the address and its TYPE. Columns
 * are found by name, which works with the full-column query that collectRows makes.
 */
package com.torlatra.awidget.pro.parts;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

import com.torlatra.awidget.pro.specs.ActionTarget;

import java.util.List;

    final class EmailRowReader implements RowReader<ActionTarget> {
        @Override
        public void readRow(Cursor c, List<ActionTarget> out) {
            String email = c.getString(c.getColumnIndex(CommonDataKinds.Email.ADDRESS));
            int id = c.getInt(c.getColumnIndex(CommonDataKinds.Email._ID));
            int type = c.getInt(c.getColumnIndex(CommonDataKinds.Email.TYPE));
            out.add(new ActionTarget(id, email, type));
        }
    }
