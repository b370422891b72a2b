/*
 * Turns one website row into an ActionTarget of row _ID and the URL from the DATA column. The
 * third argument is always 0 because no website type is read.
 */
package com.torlatra.awidget.pro.parts;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

import com.torlatra.awidget.pro.specs.ActionTarget;

import java.util.List;

    final class WebsiteRowReader implements RowReader<ActionTarget> {
        @Override
        public void readRow(Cursor c, List<ActionTarget> out) {
            String data = c.getString(c.getColumnIndex(CommonDataKinds.Website.DATA));
            int id = c.getInt(c.getColumnIndex(CommonDataKinds.Website._ID));
            out.add(new ActionTarget(id, data, 0));
        }

    }
