/*
 * Extends Spring's JdbcTemplate with helpers for a list query returning one column-label map per
 * row, a row count built from a FROM clause, a paged query, a stored procedure call and a batch
 * update bound from SyrovioSQLParamModel rows. The three query helpers set a 180-second timeout
 * before running. Paging reads the result from its start and keeps only the requested window,
 * filling a Page in place. The database type and name are kept as properties defaulting to oracle
 * and base.
 */
package com.syrovio.wq.dao.jdbc;

import com.syrovio.wq.model.SyrovioParamModel;
import com.syrovio.wq.model.SyrovioSQLParamModel;
import com.syrovio.wq.model.Page;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * spring 支持jdbc方式，dao 实现类
 *
 */
public class JdbcDAO extends JdbcTemplate {
    public final static String DB_TYPE_ORACLE = "oracle";
    public final static String DB_TYPE_MSSQL = "mssql";
    public final static String DB_TYPE_SYBASE = "sybase";
    public final static String DB_TYPE_MYSQL = "mysql";
    /**
     * Seconds; setQueryTimeout stores it on the template itself, so it also applies to later calls
     * on this instance, including ones that never set it.
     */
    public final static int QUERY_TIMEOUT = 180;
    private String dbType = DB_TYPE_ORACLE;
    private String dbName = "base";
    private Logger logger = Logger.getLogger(JdbcDAO.class);
    private DataSource dataSource;

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * 查询
     */
    public List<Map<String, Object>> query(String sql, Object... obj) {
        // 设置超时时间
        setQueryTimeout(QUERY_TIMEOUT);
        // 该方法返回List<Map<String,Object>> 对象，其中Map的keyName为列名，value为返回的记录对象
        List<Map<String, Object>> list = this.queryForList(sql, obj);
        // Callers always get a list, never null.
        if (null == list) {
            list = new ArrayList<Map<String, Object>>();
        }
        return list;
    }

    public int count(String from, Object... obj) {
        // 设置超时时间
        setQueryTimeout(QUERY_TIMEOUT);
        // from must start at the FROM clause, e.g. "from t where a = ?" becomes "select count(1)
        // from t where a = ?" with obj bound to the placeholders.
        String sql = "select count(1) " + from;
        return queryForInt(sql, obj);
    }

    /**
     * 分页查询
     */
    public Page<Map<String, Object>> queryPage(final String countSql,
                                               final String sql, final int pageNo, final int pageSize,
                                               final Object... params) {
        // 设置超时时间
        setQueryTimeout(QUERY_TIMEOUT);
        int rowCount = 0;
        // A null or blank countSql skips counting, so the page reports a row count of 0 while
        // still holding items.
        if (null != countSql && !"".equals(countSql.trim())) {
            rowCount = this.queryForInt(countSql, params);
        } else {
            logger.info("countSql is null");

        }
        final Page<Map<String, Object>> page = new Page<Map<String, Object>>();
        page.setPageNo(pageNo);
        page.setRowCount(rowCount);

        // Zero-based index of the first row kept, e.g. pageNo 3 and pageSize 10 give 20, so rows
        // 20 through 29 are kept; a pageNo below 1 makes it negative and leaves the page empty.
        final int startRow = (pageNo - 1) * pageSize;
        ResultSetExtractor resultSetExtractor = new ResultSetExtractor() {
            public Object extractData(ResultSet rs) throws SQLException {
                List<Map<String, Object>> pageItems = page.getItems();
                int currentRow = 0;
                // rs.next() runs before the bound check, so one row past the window is fetched
                // before the loop stops; earlier rows are read and skipped because the SQL itself
                // is not limited.
                while (rs.next() && currentRow < startRow + pageSize) {
                    if (currentRow >= startRow) {
                        ResultSetMetaData metaData = rs.getMetaData();
                        int columnCount = metaData.getColumnCount();
                        Map<String, Object> map = new HashMap<String, Object>();
                        for (int i = 1; i <= columnCount; i++) {
                            // Keys are column labels, so SQL aliases become map keys, and two
                            // columns with the same label leave a single entry.
                            String columnLabel = metaData.getColumnLabel(i);
                            map.put(columnLabel, rs.getObject(columnLabel));
                        }
                        pageItems.add(map);
                    }
                    currentRow++;
                }
                return page;
            }
        };
        logger.info(sql);
        // The extractor's return value is not needed, as it adds rows to the same page object
        // returned below.
        this.query(sql, params, resultSetExtractor);
        return page;
    }

    /**
     * 执行存储过程
     */
    public void executeProcedures(final String name) {

        // No arguments are passed, e.g. name p_sync runs "call p_sync()".
        execute("call " + name + "()");
    }

    /**
     * 批量更新（spring框架JDBC实现方式）
     */
    public void batchUpdateSpring(String sql, final List<SyrovioSQLParamModel> list) {

        this.batchUpdate(sql, new BatchPreparedStatementSetter() {
            // Spring calls this once per batch row with i from 0 to getBatchSize() - 1; parameter
            // j of that row is bound at position j + 1 with its stored JDBC type code.
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                try {
                    SyrovioSQLParamModel sqlExecuteModel = list.get(i);
                    List<SyrovioParamModel> plist = sqlExecuteModel.getParams();
                    for (int j = 0; j < plist.size(); j++) {
                        SyrovioParamModel paramModel = plist.get(j);
                        ps.setObject(j + 1, paramModel.getValue(), paramModel.getTypeId());
                    }
                } catch (Exception e) {
                    // Exceptions while binding are logged and rethrown, so the batch does not run.
                    logger.error(e.getMessage(), e);
                    throw e;
                }
            }

            // Each list element is one batch row, so an empty list gives an empty batch.
            public int getBatchSize() {
                return list.size();
            }
        });
    }

}
