/*
 * Serializable pair of id and name strings with a fixed serialVersionUID.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class InfoTypeModel implements Serializable {

	private static final long serialVersionUID = -210213805053825927L;
	public String id;
	public String name;
}
