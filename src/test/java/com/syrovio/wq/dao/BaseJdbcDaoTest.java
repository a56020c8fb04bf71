/*
 * Checks BaseJdbcDao's plain JDBC helpers on a new HSQLDB in-memory database per test, seeded with
 * one row (1, 'a'). The tests cover getting statements and result sets, null inputs, updates and
 * batches that close the statement and connection only when their flag is true, and a close that
 * carries on after one resource fails.
 */
package com.syrovio.wq.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;

public class BaseJdbcDaoTest {
    private BaseJdbcDao dao = new BaseJdbcDao();
    /**
     * The nanoTime suffix gives each test instance its own database, so create table in setUp
     * never meets a table left by an earlier test.
     */
    private String url = "jdbc:hsqldb:mem:base" + System.nanoTime();
    private Connection conn;

    @Before
    public void setUp() throws Exception {
        conn = DriverManager.getConnection(url, "SA", "");
        conn.createStatement().execute("create table t (id int, name varchar(20))");
        conn.createStatement().execute("insert into t values (1, 'a')");
    }

    private String name(Connection c) throws Exception {
        ResultSet rs = c.createStatement().executeQuery("select name from t where id = 1");
        rs.next();
        return rs.getString(1);
    }

    @Test
    public void getResultSetRunsTheQuery() throws Exception {
        PreparedStatement ps = dao.getPreparedStatement(conn, "select name from t where id = ?");
        ps.setInt(1, 1);
        ResultSet rs = dao.getResultSet(conn, ps);
        assertTrue(rs.next());
        assertEquals("a", rs.getString(1));

        // A null connection or statement yields null or false instead of an exception.
        assertNull(dao.getPreparedStatement(null, "select 1 from t"));
        assertNull(dao.getResultSet(null, ps));
        assertNull(dao.getResultSet(conn, null));
        assertFalse(dao.update(null, ps, true));
    }

    @Test
    public void updateClosesOnlyWhenAsked() throws Exception {
        PreparedStatement ps = dao.getPreparedStatement(conn, "update t set name = 'b'");
        // With false the call returns false and leaves ps open, so the same statement can run
        // again below.
        assertFalse(dao.update(conn, ps, false));
        assertFalse(ps.isClosed());
        assertEquals("b", name(conn));

        assertTrue(dao.update(conn, ps, true));
        assertTrue(ps.isClosed());
        assertTrue(conn.isClosed());
    }

    @Test
    public void updateBatchRunsEachQueuedSetAndClosesOnlyWhenAsked() throws Exception {
        PreparedStatement ps = dao.getPreparedStatement(conn, "insert into t values (?, 'c')");
        ps.setInt(1, 2);
        ps.addBatch();
        ps.setInt(1, 3);
        ps.addBatch();
        assertFalse(dao.updateBatch(conn, ps, false));
        assertFalse(conn.isClosed());
        ps.setInt(1, 4);
        ps.addBatch();
        // executeBatch empties the queue, so this run inserts only id 4, giving three 'c' rows
        // with ids 2 to 4.
        assertTrue(dao.updateBatch(conn, ps, true));
        assertTrue(conn.isClosed());
        // conn is closed by now, so a new connection to the same url reads the result.
        ResultSet rs = DriverManager.getConnection(url, "SA", "").createStatement()
                .executeQuery("select count(*) from t where name = 'c'");
        rs.next();
        assertEquals(3, rs.getInt(1));
    }

    @Test
    public void closeConnectionClosesTheRestWhenOneFails() throws Exception {
        // Every call on this proxy, close included, throws SQLException.
        ResultSet failing = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ResultSet.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws SQLException {
                        throw new SQLException("close failed");
                    }
                });
        PreparedStatement ps = dao.getPreparedStatement(conn, "select 1 from t");
        // Even with the failing close, the call returns true, and the statement and connection are
        // closed after it.
        assertTrue(dao.closeConnection(failing, ps, conn));
        assertTrue(ps.isClosed());
        assertTrue(conn.isClosed());
        assertTrue(dao.closeConnection(null, null, null));
    }
}
