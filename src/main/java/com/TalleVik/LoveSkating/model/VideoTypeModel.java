/*
 * Serializable record of three strings; enjoy_type uses the codes noted beside it.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;

public class VideoTypeModel implements Serializable {

	private static final long serialVersionUID = 682639857144865416L;
	public String id;
	public String name;
	public String enjoy_type; //1是挑战自我2是记录人生 3是直播
}
