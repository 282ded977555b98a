package com.solnorex.model;

import java.io.Serializable;

/**
 * A column of a database table.
 */
public class ColumnModel implements Serializable {
    private static final long serialVersionUID = 1;

    /**
     * <code>columnName</code> the name of the column in the table
     */
    private String columnName;

    /**
     * @param columnName the name of the column in the table
     */
    public ColumnModel(final String columnName) {
        this.columnName = columnName;
    }

    /**
     * @return the name of the column in the table
     */
    public String getColumnName() {
        return this.columnName;
    }
}
