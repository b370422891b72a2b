/*
 * Orders file names by the modification time of the File each name maps to, newest first.
 */
package com.torlatra.awidget.pro.utils;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;

class FileModifiedComparator implements Comparator {

    private final HashMap<String, File> files;

    public FileModifiedComparator(HashMap<String, File> files) {
        this.files = files;
    }

    /**
     * If either name is missing from the map, the pair falls back to case-insensitive name order;
     * equal times return 0. For example, times 200 and 100 give -1, so the file modified at 200
     * sorts first.
     */
    public int compareByModified(String filename1, String filename2) {
        File f1 = files.get(filename1);
        File f2 = files.get(filename2);
        if ((f1 == null) || (f2 == null)) {
            return filename1.compareToIgnoreCase(filename2);
        } else if (f1.lastModified() > f2.lastModified()) {
            return -1;
        } else if (f1.lastModified() < f2.lastModified()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // This is a raw Comparator, so arguments that are not Strings throw ClassCastException.
        return compareByModified((String) o1, (String) o2);
    }
}
