// Stand-in for the AMap search SDK's PoiSearch: finds places of the list in Places whose title or
// address holds the keyword, within the bound (nearest first when asked), one page at a time.
// Answers later on the main thread with rCode 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
	private final Query query;
	private OnPoiSearchListener listener;
	private SearchBound bound;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		final String keyword;
		int pageSize = 20;
		int pageNum;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
		}

		public void setPageSize(int size) {
			pageSize = size;
		}

		public void setPageNum(int num) {
			pageNum = num;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;
		final boolean distanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.radius = radiusInMeters;
			this.distanceSort = isDistanceSort;
		}
	}

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(query, search()), 0);
				}
			}
		});
	}

	private ArrayList<PoiItem> search() {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		for (Object[] p : Places.ALL) {
			PoiItem item = new PoiItem((String) p[0], (String) p[1], new LatLonPoint((Double) p[2], (Double) p[3]));
			if ((item.getTitle().contains(query.keyword) || item.getSnippet().contains(query.keyword))
					&& (bound == null || distance(item) <= bound.radius)) {
				found.add(item);
			}
		}
		if (bound != null && bound.distanceSort) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem b) {
					return Float.compare(distance(a), distance(b));
				}
			});
		}
		int from = Math.min(query.pageNum * query.pageSize, found.size());
		return new ArrayList<PoiItem>(found.subList(from, Math.min(from + query.pageSize, found.size())));
	}

	private float distance(PoiItem item) {
		float[] d = new float[1];
		Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(),
				item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), d);
		return d[0];
	}
}
