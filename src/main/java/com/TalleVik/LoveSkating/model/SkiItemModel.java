/*
 * Serializable pair of id and name strings.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class SkiItemModel implements Serializable {
	public String id;
	public String name;
}
