/*
 * Holds one route stop set by the constructor: its name, its latitude and longitude kept as
 * strings rather than numbers, and a hideStop string, each read through a getter.
 */
package com.um.bustransitstudent.model;

public class RouteDetail {
	String stopLatitude;
	String stopLongitude;
	String stopName;
	String hideStop;
	
	public RouteDetail(String stopLatitude, String stopLongitude,
			String stopName, String hideStop) {
		super();
		this.stopLatitude = stopLatitude;
		this.stopLongitude = stopLongitude;
		this.stopName = stopName;
		this.hideStop = hideStop;
	}
	
	public String getHideStop() {
		return hideStop;
	}
	
	public String getStopLatitude() {
		return stopLatitude;
	}
	
	public String getStopLongitude() {
		return stopLongitude;
	}
	
	public String getStopName() {
		return stopName;
	}
}
