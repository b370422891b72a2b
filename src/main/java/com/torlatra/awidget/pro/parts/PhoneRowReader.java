/*
 * Turns one phone row into an ActionTarget of row _ID, number and TYPE. The TYPE can be shown
 * through ContactQueries.getPhoneTypeLabel. Columns are looked up by name on each row.
 */
package com.torlatra.awidget.pro.parts;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

import com.torlatra.awidget.pro.specs.ActionTarget;

import java.util.List;

    final class PhoneRowReader implements RowReader<ActionTarget> {
        @Override
        public void readRow(Cursor c, List<ActionTarget> out) {
            String phone = c.getString(c.getColumnIndex(CommonDataKinds.Phone.NUMBER));
            int id = c.getInt(c.getColumnIndex(CommonDataKinds.Phone._ID));
            int type = c.getInt(c.getColumnIndex(CommonDataKinds.Phone.TYPE));
            out.add(new ActionTarget(id, phone, type));
        }
    }
