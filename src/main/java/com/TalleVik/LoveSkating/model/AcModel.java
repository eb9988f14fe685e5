/*
 * Serializable record of five public string fields with no declared serialVersionUID.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class AcModel implements Serializable {
	public String id;
	public String is_enroll;
	public String is_end;
	public String times;
	public String start_time;
}
