/*
 * Turns one IM row from the Data table into an ActionTarget of row _ID and handle. The PROTOCOL
 * value is passed where other readers pass a type.
 */
package com.torlatra.awidget.pro.parts;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

import com.torlatra.awidget.pro.specs.ActionTarget;

import java.util.List;

    final class ImRowReader implements RowReader<ActionTarget> {
        @Override
        public void readRow(Cursor c, List<ActionTarget> out) {
            String data = c.getString(c.getColumnIndex(CommonDataKinds.Im.DATA));
            int id = c.getInt(c.getColumnIndex(CommonDataKinds.Im._ID));
            int protocol = c.getInt(c.getColumnIndex(CommonDataKinds.Im.PROTOCOL));
            out.add(new ActionTarget(id, data, protocol));
        }

    }
