package com.solnorex.model;

import java.util.Vector;

/**
 * The columns of a table that an {@link UpdateModel} writes, in order.
 */
public class ColumnList extends Vector<ColumnModel> {
    private static final long serialVersionUID = 1;
}
