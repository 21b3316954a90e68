package com.um.bustransitstudent.model;

/**
 * A route as the server lists it; routeId is kept as a string.
 */
public class RouteInfo {
	String routeId;
	String routeName;
	
	public RouteInfo(String routeId, String routeName) {
		super();
		this.routeId = routeId;
		this.routeName = routeName;
	}
	
	public String getRouteId() {
		return routeId;
	}
	
	public String getRouteName() {
		return routeName;
	}
}
