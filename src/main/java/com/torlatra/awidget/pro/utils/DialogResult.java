/*
 * Member-less marker returned by the dialog helpers and implemented by both adapters.
 */
package com.torlatra.awidget.pro.utils;

public interface DialogResult<Param>
{
}
