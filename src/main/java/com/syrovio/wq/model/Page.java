/*
 * Holds one page of query results: the page number, the row count over all pages, and that page's
 * rows.
 */
package com.syrovio.wq.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询结果
 */
public class Page<T> {
	private int pageNo;
	private int rowCount;
	/**
	 * Starts empty and has no setter, so rows can only be added through the list getItems()
	 * returns.
	 */
	private List<T> items = new ArrayList<T>();

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	/**
	 * 总记录数
	 */
	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	/**
	 * 当前页记录
	 */
	public List<T> getItems() {
		return items;
	}
}
