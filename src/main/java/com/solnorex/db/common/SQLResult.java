package com.solnorex.db.common;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The result of a statement run by {@link JDBCAccess}.
 */
public class SQLResult {
    /**
     * <code>stmt</code> the statement that was run
     */
    private Statement stmt;
    /**
     * <code>rset</code> the rows it gave; null after an insert or update
     */
    private ResultSet rset;

    /**
     * Takes the result of a statement that has been run.
     * @param stmt the statement
     * @throws SQLException if its result cannot be read
     */
    public SQLResult(final Statement stmt) throws SQLException {
        this.stmt = stmt;
        this.rset = stmt.getResultSet();
    }

    /**
     * @return the rows, or null when the statement gave none
     */
    public ResultSet getRset() {
        return this.rset;
    }

    /**
     * Releases the statement and with it its result set.
     * @throws SQLException if closing fails
     */
    public void close() throws SQLException {
        this.stmt.close();
    }
}
