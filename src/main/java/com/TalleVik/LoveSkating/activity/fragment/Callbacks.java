/*
 * Declares one callback, getTotal, which receives a total and a page number.
 */
package com.TalleVik.LoveSkating.activity.fragment;

public interface Callbacks {

	public void getTotal(int total,int page);
}
