/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.torlatra.awidget.pro.group;

class GroupPlaceholder {
}
