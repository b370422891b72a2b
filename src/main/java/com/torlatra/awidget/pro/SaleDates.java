/*
 * Start and end of a sale period, as calendar constants; the month arguments of GregorianCalendar
 * count from zero.
 */
package com.torlatra.awidget.pro;

import java.util.GregorianCalendar;

public class SaleDates {

    public static final GregorianCalendar SALE_START_DATE = new GregorianCalendar(2014, 4, 30);
    public static final GregorianCalendar SALE_END_DATE = new GregorianCalendar(2014, 5, 8);
}
