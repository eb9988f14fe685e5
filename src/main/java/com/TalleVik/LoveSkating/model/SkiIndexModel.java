/*
 * Serializable bundle of four lists, in which teachVideo and enjoyVideo share the TeachVideoModel
 * element type; every element type it lists is Serializable.
 */
package com.TalleVik.LoveSkating.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SkiIndexModel implements Serializable {

	private static final long serialVersionUID = 4828934314142393361L;
	public ArrayList<BannerItemModel> banner;
	public ArrayList<InformationModel> information;
	public ArrayList<TeachVideoModel> teachVideo;
	public ArrayList<TeachVideoModel> enjoyVideo;

}
