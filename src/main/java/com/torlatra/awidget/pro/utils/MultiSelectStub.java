/*
 * Declares no members and carries no behaviour.
 */
package com.torlatra.awidget.pro.utils;

@SuppressWarnings("EmptyClass")
class MultiSelectStub
{
}
