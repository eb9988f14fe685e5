// Stand-in for the AMap search SDK's PoiItemDetail; the stand-in search never sends details.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
