/*
 * Tests JdbcDAO against a new HSQLDB in-memory database per test whose table t holds ids 1 to 5
 * named n1 to n5. Queries return rows as maps keyed by column name, count takes a query starting
 * at from, and queryPage returns one page plus a separate count. executeProcedures calls a stored
 * procedure by name, and batchUpdateSpring inserts rows of typed parameters.
 */
package com.syrovio.wq.dao.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrovio.wq.model.Page;
import com.syrovio.wq.model.SyrovioSQLParamModel;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class JdbcDAOTest {
    private JdbcDAO dao;

    @Before
    public void setUp() {
        dao = new JdbcDAO();
        dao.setDataSource(new DriverManagerDataSource("jdbc:hsqldb:mem:dao" + System.nanoTime(), "SA", ""));
        dao.execute("create table t (id int, name varchar(20))");
        for (int i = 1; i <= 5; i++) {
            dao.update("insert into t values (?, ?)", i, "n" + i);
        }
    }

    @Test
    public void queryGivesRowsAsColumnMaps() {
        List<Map<String, Object>> rows = dao.query("select id, name from t where id > ? order by id", 3);
        assertEquals(2, rows.size());
        // HSQLDB reports unquoted column names in upper case, hence the ID and NAME keys.
        assertEquals(4, rows.get(0).get("ID"));
        assertEquals("n5", rows.get(1).get("NAME"));
        assertTrue(dao.query("select * from t where id = ?", 99).isEmpty());
    }

    @Test
    public void countPrefixesSelectCount() {
        // Ids 1, 2 and 3 satisfy id <= 3.
        assertEquals(3, dao.count("from t where id <= ?", 3));
    }

    @Test
    public void queryPageKeepsOnlyThatPage() {
        String sql = "select id from t where id > ? order by id";
        // Both queries get the parameter 0; all five rows match, so rowCount is 5, and page 2 of
        // size 2 skips ids 1 and 2.
        Page<Map<String, Object>> page = dao.queryPage("select count(*) from t where id > ?", sql, 2, 2, 0);
        assertEquals(2, page.getPageNo());
        assertEquals(5, page.getRowCount());
        assertEquals(2, page.getItems().size());
        assertEquals(3, page.getItems().get(0).get("ID"));
        assertEquals(4, page.getItems().get(1).get("ID"));

        // Page 3 of size 2 holds only id 5, the last of five rows.
        List<Map<String, Object>> last = dao.queryPage("", sql, 3, 2, 0).getItems();
        assertEquals(1, last.size());
        assertEquals(5, last.get(0).get("ID"));
        // A whitespace-only count query leaves rowCount at 0.
        assertEquals(0, dao.queryPage(" ", sql, 1, 2, 0).getRowCount());
    }

    @Test
    public void executeProceduresCallsIt() {
        dao.execute("create procedure add_row() modifies sql data insert into t values (9, 'proc')");
        dao.executeProcedures("add_row");
        assertEquals("proc", dao.query("select name from t where id = 9").get(0).get("NAME"));
    }

    @Test
    public void batchUpdateSpringBindsTypedParams() {
        dao.execute("create table b (i int, s varchar(20), d double, f float, ts timestamp)");
        List<SyrovioSQLParamModel> list = new ArrayList<SyrovioSQLParamModel>();
        for (int k = 1; k <= 2; k++) {
            // Each model lists one row's values in placeholder order: int, String, Double, float
            // and Timestamp.
            SyrovioSQLParamModel p = new SyrovioSQLParamModel();
            p.addParam(k);
            p.addParam("s" + k);
            p.addParam(Double.valueOf(k + 0.25));
            p.addParam(k + 0.5f);
            p.addParam(new Timestamp(k * 1000L));
            list.add(p);
        }
        dao.batchUpdateSpring("insert into b values (?, ?, ?, ?, ?)", list);

        List<Map<String, Object>> rows = dao.query("select * from b order by i");
        assertEquals(2, rows.size());
        for (int k = 1; k <= 2; k++) {
            Map<String, Object> row = rows.get(k - 1);
            assertEquals(k, row.get("I"));
            assertEquals("s" + k, row.get("S"));
            assertEquals(k + 0.25, row.get("D"));
            // F is compared through doubleValue(); 1.5 and 2.5 are exact in binary, so a delta of
            // 0 holds.
            assertEquals(k + 0.5, ((Number) row.get("F")).doubleValue(), 0);
            assertEquals(new Timestamp(k * 1000L), row.get("TS"));
        }

        list.clear();
        // x cannot become an int, so this batch fails.
        for (String id : new String[] {"10", "x"}) {
            SyrovioSQLParamModel p = new SyrovioSQLParamModel();
            p.addParam(id);
            list.add(p);
        }
        try {
            dao.batchUpdateSpring("insert into b (i) values (?)", list);
            fail();
        } catch (DataAccessException e) {
            // The valid 10 is not kept either, so no row from the failed batch remains.
            assertEquals(0, dao.count("from b where i = ?", 10));
        }
    }
}
