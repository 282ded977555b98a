package com.solnorex.db.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Vector;

/**
 * Access to a database through one JDBC connection.
 */
public class JDBCAccess {
    /**
     * <code>conn</code> the connection that all statements run on
     */
    private Connection conn;

    /**
     * Opens the connection.
     * @param url the JDBC URL of the database
     * @param user the user to connect as
     * @param password the user's password
     * @throws Exception if the connection cannot be opened
     */
    public JDBCAccess(final String url, final String user,
            final String password) throws Exception {
        this.conn = DriverManager.getConnection(url, user, password);
    }

    /**
     * Runs a statement, binding each parameter to its placeholder by position.
     * @param sql the statement, with a <code>?</code> for each parameter
     * @param params the values of the placeholders, in order
     * @return the result, to be closed by the caller
     * @throws Exception if the statement fails
     */
    public SQLResult executeQuery(final String sql, final Vector<?> params)
            throws Exception {
        PreparedStatement stmt = this.conn.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            stmt.setObject(i + 1, params.get(i));
        }
        stmt.execute();
        return new SQLResult(stmt);
    }
}
