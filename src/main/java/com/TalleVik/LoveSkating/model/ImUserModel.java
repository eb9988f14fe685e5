/*
 * Serializable record of three public strings with no logic.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class ImUserModel implements Serializable {
	public String imuiserid;
	public String nickname;
	public String avatar;
}
