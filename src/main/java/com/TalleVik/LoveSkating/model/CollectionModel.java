/*
 * Serializable record of eleven strings with no declared serialVersionUID, so the computed version
 * changes whenever its fields change.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class CollectionModel implements Serializable {

	public String id;
	public String type;
	public String source_id;
	public String source_pic;
	public String source_name;
	public String source_description;
	public String uid;
	public String collect_time;
	public String enjoy_type;
	public String is_end;
	public String is_enroll;
}
