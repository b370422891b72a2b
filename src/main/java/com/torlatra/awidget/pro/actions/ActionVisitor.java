/*
 * Callback that ActionJson.visitAll invokes once for each ActionItem in each group.
 */
package com.torlatra.awidget.pro.actions;

interface ActionVisitor {
    void visit(ActionItem item);
}
