/*
 * Serializable pair of an id string and a reason text string.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class ReasonModel implements Serializable {
	public String id;
	public String cancel_reason_content;
}
