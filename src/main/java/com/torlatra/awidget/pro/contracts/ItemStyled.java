/*
 * Contract for an indexed, named value that also reports an item count and a label.
 */
package com.torlatra.awidget.pro.contracts;

public interface ItemStyled {

    public int getItemCount();

    public int getIndex();

    public String getName();

    public String getValue();

    public String getLabel();

}
