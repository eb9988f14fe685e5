/*
 * Null-tolerant list size: a null list counts as empty, size 0.
 */
package com.TalleVik.LoveSkating.util;

import java.util.List;

public class ListUtils {

	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
