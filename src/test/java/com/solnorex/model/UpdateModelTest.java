/*
 * Tests UpdateModel against a live database reached through UpdateExample.connect, with setUp
 * dropping and recreating test_item before each test so every test starts from an empty table.
 * Helpers build models from a comma-separated list of column names and read a row back as
 * "name,qty". The tests cover inserting a missing key, updating in place, isInsert tracking the
 * key, running a model after a serialization round trip, and the exact SQL text built.
 */
package com.solnorex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.solnorex.db.common.JDBCAccess;
import com.solnorex.db.common.SQLResult;
import com.solnorex.example.UpdateExample;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class UpdateModelTest {
    private JDBCAccess db;

    @Before
    public void setUp() throws Exception {
        this.db = UpdateExample.connect();
        sql("drop table if exists test_item").close();
        sql("create table test_item (id integer primary key, name varchar(40), qty integer)").close();
    }

    /**
     * The varargs become a Vector in the same order, so each value binds to its placeholder by
     * position.
     */
    private SQLResult sql(final String sql, final Object... params) throws Exception {
        return this.db.executeQuery(sql, new Vector<Object>(Arrays.asList(params)));
    }

    private String row(final int key) throws Exception {
        SQLResult result = sql("select name, qty from test_item where id = ?", key);
        try {
            ResultSet rset = result.getRset();
            // getObject makes a SQL null show as "null" rather than 0, and a missing row gives
            // null instead of a string.
            return rset.next() ? rset.getString(1) + "," + rset.getObject(2) : null;
        } finally {
            result.close();
        }
    }

    private static UpdateModel model(final String table, final String keyCol,
            final int key, final String names, final Object... values) {
        ColumnList columns = new ColumnList();
        // Names are split on bare commas, so "id, name" would give a column named " name" with a
        // leading space.
        for (String name : names.split(",")) {
            columns.add(new ColumnModel(name));
        }
        return new UpdateModel(table, keyCol, key, columns,
                new Vector<Object>(Arrays.asList(values)));
    }

    private static UpdateModel item(final int key, final String names, final Object... values) {
        return model("test_item", "id", key, names, values);
    }

    @Test
    public void insertsMissingRecord() throws Exception {
        item(7, "id,name,qty", 7, "widget", 3).execute(this.db);
        assertEquals("widget,3", row(7));
    }

    @Test
    public void updatesInPlaceAndAgain() throws Exception {
        sql("insert into test_item values (7, 'widget', 3)").close();
        // Only id and name are written, so qty must keep the 3 from the plain insert.
        UpdateModel model = item(7, "id,name", 7, "gadget");
        model.execute(this.db);
        assertEquals("gadget,3", row(7));
        // A second run on the same model must leave the row unchanged.
        model.execute(this.db);
        assertEquals("gadget,3", row(7));
        // A closed statement goes back to the driver, which prepares it on the server on its fifth
        // run; a statement left open never gets there.
        for (int i = 0; i < 3; i++) {
            model.execute(this.db);
        }
        SQLResult prepared = sql("select 1 from pg_prepared_statements where statement like 'update%'");
        assertTrue(prepared.getRset().next());
        prepared.close();
    }

    @Test
    public void isInsertFollowsTheKey() throws Exception {
        UpdateModel model = item(7, "id", 7);
        assertTrue(model.isInsert(this.db));
        model.execute(this.db);
        assertFalse(model.isInsert(this.db));
        // On a table that does not exist, isInsert throws instead of reporting an insert.
        assertThrows(Exception.class, () -> model("no_such_table", "id", 7, "id", 7).isInsert(this.db));
    }

    @Test
    public void serializedModelExecutes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(item(7, "id,name", 7, "widget"));
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        ((UpdateModel) in.readObject()).execute(this.db);
        // qty is not among the columns, so the inserted row holds null there.
        assertEquals("widget,null", row(7));
    }

    @Test
    public void buildsStatements() throws Exception {
        UpdateModel model = model("T", "k", 1, "a,b", 1, 2);
        // These strings are compared exactly, including the space before ")" and the missing space
        // in "k= ?".
        assertEquals("insert into T (a, b ) values (?, ?)", model.insertSql());
        assertEquals("update T set a = ?, b = ? where k= ?", model.updateSql());
    }
}
