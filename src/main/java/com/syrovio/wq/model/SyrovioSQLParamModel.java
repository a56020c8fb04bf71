/*
 * Collects the parameters of one SQL statement in the order they are added, each tagged with the
 * java.sql.Types code of the overload used; JdbcDAO.batchUpdateSpring binds them in that order
 * starting at position 1.
 */
package com.syrovio.wq.model;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * jdbc sql 参数
 */
public class SyrovioSQLParamModel {
	private List<SyrovioParamModel> list = new ArrayList<SyrovioParamModel>();
	
	/**
	 * 添加参数
	 */
	private void addParam(int type,Object param){
		list.add(new SyrovioParamModel(type,param));	
	}
	/***
	 * 返回sql执行参数，JDBC使用
	 * 获取 参数，为 sql执行参数
	 *
	 */
	public List<SyrovioParamModel> getParams() {
		// Returns the internal list itself, so later additions still show up through it.
		return list;
	}

	public void addParam( Timestamp param) {
		addParam(Types.TIMESTAMP,param);
	}

	public void addParam( String param) {
		addParam(Types.VARCHAR,param);		
	}

	/**
	 * param: 定长 Integer
	 */
	public void addParam(int param){
		addParam(Types.INTEGER,param);
		
	}

	public void addParam( Double param) {
		addParam(Types.DOUBLE,param);
		
	}

	public void addParam(float param) {	
		addParam(Types.FLOAT,param);		
	}
	

}
