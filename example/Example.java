/*
 * Walks through the DAO helpers on one in-memory HSQLDB database. JdbcDAO, backed by a Spring data
 * source, creates a table and a stored procedure, batch-inserts five typed rows, then queries,
 * counts, pages and calls the procedure. BaseJdbcDao then supplies the settings for a plain JDBC
 * connection, on which it runs an update, a two-set batch and a query before closing everything
 * together. Both parts use the same url, so the second part sees the first part's rows.
 */
import com.syrovio.wq.dao.BaseJdbcDao;
import com.syrovio.wq.dao.jdbc.JdbcDAO;
import com.syrovio.wq.model.Page;
import com.syrovio.wq.model.SyrovioSQLParamModel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Uses JdbcDAO and BaseJdbcDao against an in-memory HSQLDB database.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // Gives log4j a default console setup so the libraries' log output is shown.
        BasicConfigurator.configure();
        String url = "jdbc:hsqldb:mem:example";

        JdbcDAO dao = new JdbcDAO();
        dao.setDataSource(new DriverManagerDataSource(url, "SA", ""));
        dao.execute("create table item (id int, name varchar(20), price double, weight float, added timestamp)");
        dao.execute("create procedure add_item() modifies sql data"
                + " insert into item values (100, 'from procedure', 0, 0, current_timestamp)");

        // Each model holds five values in column order, matching the five placeholders of the
        // insert; for i = 2 the row is (2, item 2, 5.0, 1.0, now).
        List<SyrovioSQLParamModel> rows = new ArrayList<SyrovioSQLParamModel>();
        for (int i = 1; i <= 5; i++) {
            SyrovioSQLParamModel row = new SyrovioSQLParamModel();
            row.addParam(i);
            row.addParam("item " + i);
            row.addParam(Double.valueOf(i * 2.5));
            row.addParam(i * 0.5f);
            row.addParam(new Timestamp(System.currentTimeMillis()));
            rows.add(row);
        }
        dao.batchUpdateSpring("insert into item values (?, ?, ?, ?, ?)", rows);

        // Only prices 10.0 (i = 4) and 12.5 (i = 5) exceed 8.0.
        System.out.println("query: " + dao.query("select id, name, price from item where price > ?", 8.0));
        // Weights run from 0.5 to 2.5; ids 2 to 5 reach 1.0, so the count is 4.
        System.out.println("count: " + dao.count("from item where weight >= ?", 1.0));
        // Page 2 of size 2 over ids 1 to 5 skips ids 1 and 2, which leaves 3 and 4, with rowCount
        // 5.
        Page<Map<String, Object>> page = dao.queryPage("select count(1) from item", "select id, name from item order by id", 2, 2);
        System.out.println("queryPage: items " + page.getItems() + ", rowCount " + page.getRowCount() + ", pageNo " + page.getPageNo());
        dao.executeProcedures("add_item");
        System.out.println("after executeProcedures: " + dao.query("select id, name from item where id = ?", 100));

        BaseJdbcDao base = new BaseJdbcDao();
        base.setDriverClass("org.hsqldb.jdbc.JDBCDriver");
        base.setJdbcUrl(url);
        base.setUserName("SA");
        base.setPassword("");
        Class.forName(base.getDriverClass());
        Connection conn = DriverManager.getConnection(base.getJdbcUrl(), base.getUserName(), base.getPassword());
        PreparedStatement update = base.getPreparedStatement(conn, "update item set name = ? where id = ?");
        update.setString(1, "renamed");
        update.setInt(2, 1);
        // Passing false keeps conn open for the statements that follow; the statement is closed by
        // hand below.
        System.out.println("update (closeConn false): " + base.update(conn, update, false));
        update.close();
        PreparedStatement batch = base.getPreparedStatement(conn, "update item set weight = ? where id = ?");
        for (int i = 2; i <= 3; i++) {
            batch.setFloat(1, 9f);
            batch.setInt(2, i);
            batch.addBatch();
        }
        System.out.println("updateBatch (closeConn false): " + base.updateBatch(conn, batch, false));
        batch.close();
        PreparedStatement ps = base.getPreparedStatement(conn, "select id, name, weight from item where id <= ? order by id");
        ps.setInt(1, 3);
        ResultSet rs = base.getResultSet(conn, ps);
        while (rs.next()) {
            System.out.println("getResultSet: " + rs.getInt("id") + " " + rs.getString("name") + " " + rs.getFloat("weight"));
        }
        // Concatenation evaluates left to right, so closeConnection runs before isClosed and the
        // printout shows the connection already closed.
        System.out.println("closeConnection: " + base.closeConnection(rs, ps, conn) + ", connection closed " + conn.isClosed());
    }
}
