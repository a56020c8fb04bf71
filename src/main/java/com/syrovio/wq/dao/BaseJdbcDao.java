/*
 * Holds connection settings as plain properties and gives helpers that work on a connection the
 * caller supplies. A caller builds a statement with getPreparedStatement, binds its parameters,
 * then runs it through getResultSet, update or updateBatch. closeConnection releases the result
 * set, then the statement, then the connection. A null connection or statement makes these helpers
 * return null or false without touching the database, and only update and updateBatch close
 * anything themselves, when told to.
 */
package com.syrovio.wq.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * jdbc方式 Dao 低层实现类
 */
public class BaseJdbcDao {
    private Logger logger = Logger.getLogger(BaseJdbcDao.class);
    private String driverClass;
    private String jdbcUrl;
    private String userName;
    private String password;

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    /**
     * 关闭数据库连接，资源
     */
    public boolean closeConnection(ResultSet rs, Statement ps, Connection conn) throws SQLException {
        // The nested finally blocks make each close run even if an earlier one fails, and failures
        // are only logged, so no SQLException from a close is passed on and the method returns
        // true.
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            logger.error("关闭结果集时出现异常。" + e);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                logger.error("关闭Statement时出现异常。" + e);
            } finally {
                try {
                    if (conn != null) {
                        conn.close();
                    }
                } catch (SQLException e) {
                    logger.error("关闭数据库连接时出现异常。" + e);
                }
            }
        }
        return true;
    }

    /**
     * 传入连接、sql语句，创建一个PreparedStatement
     */
    public PreparedStatement getPreparedStatement(Connection connection, String sql)
            throws SQLException, ClassNotFoundException {
        // A null connection yields null rather than an error, so callers must check the result
        // before binding parameters.
        if (connection != null) {
            return connection.prepareStatement(sql);
        }

        return null;
    }

    /**
     * 查询
     */
    public ResultSet getResultSet(Connection connection, PreparedStatement ps)
            throws ClassNotFoundException, SQLException {
        // The connection is only checked for null, since the query runs on the statement; the open
        // result set is left to the caller to release through closeConnection.
        if (connection != null && ps != null) {
            return ps.executeQuery();
        }

        return null;
    }

    /**
     * 更新
     *
     * @param closeConn 是否关闭连接，由调用方指定
     */
    public boolean update(Connection connection, PreparedStatement ps, boolean closeConn)
            throws ClassNotFoundException, SQLException {
        if (connection != null && ps != null) {
            try {
                ps.executeUpdate();
            } catch (SQLException e) {
                // With closeConn set, a failed update still closes before the error is passed on.
                if (closeConn) {
                    closeConnection(null, ps, connection);
                }
                throw e;
            }
            // True means the update ran and both resources were closed; with closeConn false the
            // result is false even on success, e.g. update(conn, ps, false) runs the statement,
            // leaves both open and returns false.
            if (closeConn) {
                closeConnection(null, ps, connection);
                return true;
            }
        }

        return false;
    }

    /**
     * 批量更新模板，是否关闭连接，由调用方指定
     */
    public boolean updateBatch(Connection connection, PreparedStatement ps, boolean closeConn)
            throws ClassNotFoundException, SQLException {
        if (connection != null && ps != null) {

            // This runs the parameter sets queued with addBatch, and closing follows the same rule
            // as update.
            try {
                ps.executeBatch();
            } catch (SQLException e) {
                // With closeConn set, a failed batch still closes before the error is passed on.
                if (closeConn) {
                    closeConnection(null, ps, connection);
                }
                throw e;
            }
            if (closeConn) {
                closeConnection(null, ps, connection);
                return true;
            }
        }

        // As in update, false covers both null inputs and a successful batch left open, and the
        // per-statement counts from executeBatch are not returned.
        return false;
    }
}
