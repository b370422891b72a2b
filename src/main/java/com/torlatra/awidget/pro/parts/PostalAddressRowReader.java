/*
 * Turns one postal-address row into an ActionTarget of row _ID and formatted address. The type
 * slot is always 0 because no address type is read.
 */
package com.torlatra.awidget.pro.parts;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

import com.torlatra.awidget.pro.specs.ActionTarget;

import java.util.List;

    final class PostalAddressRowReader implements RowReader<ActionTarget> {
        @Override
        public void readRow(Cursor c, List<ActionTarget> out) {
            String data = c.getString(c.getColumnIndex(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
            int id = c.getInt(c.getColumnIndex(CommonDataKinds.StructuredPostal._ID));
            out.add(new ActionTarget(id, data, 0));
        }

    }
