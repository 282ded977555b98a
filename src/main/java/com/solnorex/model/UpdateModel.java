package com.solnorex.model;

import com.solnorex.db.common.JDBCAccess;
import com.solnorex.db.common.SQLResult;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Representation of the data in a database that is to be updated.
 * NOTES:
 *  - an existing record is updated in place; a missing record is inserted.
 *  - the database to be updated must have a field that identifies the record.
 *    That is, for a record in the db, there is a value that serves as a key
 *    for that record.
 */
public class UpdateModel implements Serializable {
    private static final long serialVersionUID = 1;

    // data that makes up the model
    /**
     * <code>key</code> a particular value indicating which record
     * needs to be updated
     */
    private Integer key;
    /**
     * <code>columns</code> a list of columns that correspond to a row
     * of values
     */
    private ColumnList columns;
    /**
     * <code>values</code> the values to set for the fields held
     * in <code>columns</code>
     */
    private Vector values;
    /**
     * <code>tableName</code> the name of the table in the database to be updated
     */
    private String tableName;
    /**
     * <code>keyCol</code> the column that refers to the <code>key</code>
     */
    private String keyCol;
    /**
     * <code>addedUpdate</code> a flag indicating if the last item in the values
     * Vector is of type Integer, meaning that the <code>key</code> has been added
     * to the <code>values</code> list.
     */
    private boolean addedUpdate = false;

    /**
     * Fully-constructed model of an update to a table.
     * @param tableName the name of the table to which the information is being
     * updated
     * @param keyCol the name of the field in the table that serves as the key
     * to the record
     * @param key the value of the key field for this particular record
     * @param columns the list of fields that correspond to the elements in the
     * <code>values</code> vector
     * @param values the values to which each field in <code>columns</code>
     * should be set
     */
    public UpdateModel(final String tableName, final String keyCol,
            final Integer key, final ColumnList columns,
            final Vector values) {
        this.tableName = tableName;
        this.key = key;
        this.columns = columns;
        this.values = values;
        this.keyCol = keyCol;
    }

    /**
     * Perform the database update.  The nature of the update is determined by
     * other data structures in this class.
     * @param db the database to be accessed
     * @throws Exception if there is a problem querying the database
     */
    public void execute(final JDBCAccess db) throws Exception {
        String sql = updateSql();

        // This queries for the key on every call, so the choice between insert and update follows
        // whether the record exists at that moment.
        if (isInsert(db)) {
            sql = insertSql();
        } else {
            // The update statement ends with a placeholder for the key, so the key is appended as
            // the last value. The flag stops a second execute call from appending it again.
            if (!this.addedUpdate) {
                this.values.add(this.key);
                this.addedUpdate = true;
            }
            // leave the update SQL in place.
        }

        // Placeholders are bound by position, so values must match columns one-to-one and in
        // order, with the key last when updating.
        db.executeQuery(sql, this.values).close();
    }

    /**
     * Generate the sql needed for insertion.  All columns in the <code>
     * columns</code> list are included in the insert statement.
     * @return the insert statement
     * @throws Exception if there is a problem creating the SQL
     */
    public String insertSql() throws Exception {
        StringBuffer sql = new StringBuffer(256);
        StringBuffer sqlv = new StringBuffer(256);
        sql.append("insert into "+tableName+" (");
        sqlv.append(" ) values (");
        boolean first = true;
        // With columns a and b this gives "insert into T (a, b ) values (?, ?)", one placeholder
        // per column.
        for (ColumnModel col : this.columns) {
            if (!first) {
                sql.append(", ");
                sqlv.append(", ");
            }
            sql.append(col.getColumnName());
            sqlv.append("?");
            first = false;
        }
        sqlv.append(")");
        sql.append(sqlv);

        return sql.toString();
    }

    /**
     * Generate the sql needed to update fields in the table.  Fields not in
     * <code>columns</code> do not need to be provided as they are left unchanged.
     * @return the update statement
     * @throws Exception if there is a problem creating the SQL
     */
    public String updateSql() throws Exception {
        StringBuffer sql = new StringBuffer(512);
        sql.append("update "+tableName+" set ");
        boolean first = true;
        // Each column adds "name = ?", separated by commas, and the key condition comes last, so
        // the key binds to the final placeholder.
        for (ColumnModel col : this.columns) {
            if (!first) {
                sql.append(", ");
            }
            sql.append(col.getColumnName());
            sql.append(" = ?");
            first = false;
        }
        sql.append(" where ");
        sql.append(this.keyCol);
        sql.append("= ?");

        return sql.toString();
    }

    /**
     * Based on the state of the model, it is determined whether an insert or
     * update statement should be created
     * @param db the JDBCAccess instance for querying the database
     * @return true if an insert statement is needed; false otherwise
     * @throws Exception if there is a problem querying the database
     */
    public boolean isInsert(final JDBCAccess db) throws Exception {
        SQLResult result = null;
        StringBuffer sql = new StringBuffer(256);
        try {
            sql.append("select ");
            sql.append(this.keyCol);
            sql.append(" from ");
            sql.append(this.tableName);
            sql.append(" where ");
            sql.append(this.keyCol);
            sql.append(" = ?");

            // The single parameter is the key, bound to the one placeholder in the where clause.
            Vector<Integer> parameters = new Vector<Integer>(1);
            parameters.add(this.key);
            result = db.executeQuery(sql.toString(), parameters);
            ResultSet rset = result.getRset();

            // An empty result means no record holds the key, so an insert is needed.
            if (!rset.next()) {
                return true;
            }
        } catch (Exception ex) {
            // The lookup statement is printed so the failing SQL can be seen, and the exception is
            // then passed on unchanged.
            System.err.println(sql);
            throw ex;
        } finally {
            // This is closed in finally so the result is released on every path. It stays null
            // when executeQuery threw.
            if (result != null) {
                result.close();
            }
        }
        return false;
    }
}
