/*
 * Pairs one JDBC parameter value with its java.sql.Types code, both fixed at construction.
 */
package com.syrovio.wq.model;

/**
 * jdbc sql 单个参数：java.sql.Types 类型与值
 */
public class SyrovioParamModel {
	private int typeId;
	private Object value;

	public SyrovioParamModel(int typeId, Object value) {
		this.typeId = typeId;
		this.value = value;
	}

	/**
	 * java.sql.Types 类型
	 */
	public int getTypeId() {
		return typeId;
	}

	public Object getValue() {
		return value;
	}
}
