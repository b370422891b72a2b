/*
 * Pairs a group title with the ids of every group row sharing it; toString and ordering both use
 * the title.
 */
package com.torlatra.awidget.pro.parts;

public class ContactGroup implements Comparable {
    public final int[] ids;
    public final String title;

    public ContactGroup(int[] ids, String title) {
        this.ids = ids;
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int compareTo(Object object) {
        return compareByTitle((ContactGroup) object);
    }

    /**
     * Plain String.compareTo, so uppercase sorts before lowercase; buildGroups skips null titles.
     */
    public int compareByTitle(ContactGroup contactGroup) {
        return title.compareTo(contactGroup.title);
    }

}
