/*
 * Generic page wrapper whose four counters hold -1 until assigned and whose list starts null.
 */
package com.TalleVik.LoveSkating.model;

import java.util.ArrayList;

/**
 * 基本的数据返回类
 * 
 */
public class BaseDateModel<T> {
	public int pageSize = -1;
	public int pageNumber = -1;
	public int totalRow = -1;
	public int totalPage = -1;
	public ArrayList<T> list;
}
