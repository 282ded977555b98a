package com.solnorex.example;

import com.solnorex.db.common.JDBCAccess;
import com.solnorex.db.common.SQLResult;
import com.solnorex.model.ColumnList;
import com.solnorex.model.ColumnModel;
import com.solnorex.model.UpdateModel;

import java.sql.ResultSet;
import java.util.Vector;

/**
 * Example: writes one record of table <code>item</code> with an
 * {@link UpdateModel} and prints it back. Arguments: key, name, quantity.
 */
public class UpdateExample {
    /**
     * Connects with the settings DB_URL, DB_USER and DB_PASSWORD, read from
     * system properties or the environment, with defaults on localhost.
     * @return the database access
     * @throws Exception if the connection cannot be opened
     */
    public static JDBCAccess connect() throws Exception {
        return new JDBCAccess(
                setting("DB_URL", "jdbc:postgresql://localhost:5432/backend"),
                setting("DB_USER", "backend"),
                setting("DB_PASSWORD", "backend"));
    }

    private static String setting(final String name, final String dflt) {
        String value = System.getProperty(name, System.getenv(name));
        return value == null ? dflt : value;
    }

    /**
     * Inserts or updates the record and prints the statement and the row.
     * @param args the key, name and quantity of the record
     * @throws Exception if there is a problem accessing the database
     */
    public static void main(final String[] args) throws Exception {
        JDBCAccess db = connect();
        db.executeQuery("create table if not exists item (id integer primary key,"
                + " name varchar(40), qty integer)", new Vector<Object>()).close();
        Integer key = Integer.valueOf(args[0]);
        ColumnList columns = new ColumnList();
        for (String name : new String[] {"id", "name", "qty"}) {
            columns.add(new ColumnModel(name));
        }
        Vector<Object> values = new Vector<Object>();
        values.add(key);
        values.add(args[1]);
        values.add(Integer.valueOf(args[2]));
        UpdateModel model = new UpdateModel("item", "id", key, columns, values);
        System.out.println(model.isInsert(db) ? model.insertSql() : model.updateSql());
        model.execute(db);

        Vector<Integer> params = new Vector<Integer>();
        params.add(key);
        SQLResult result = db.executeQuery(
                "select id, name, qty from item where id = ?", params);
        ResultSet rset = result.getRset();
        while (rset.next()) {
            System.out.println(rset.getInt(1) + " " + rset.getString(2) + " " + rset.getInt(3));
        }
        result.close();
    }
}
