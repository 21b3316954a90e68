/*
 * Pairs a stop name with a float distance, the key NearListTextView uses to sort stops in
 * ascending order.
 */
package com.um.bustransitstudent.model;

public class NearModel {
	
	String nearName;
	float nearMeter;
	
	public NearModel(String nearName, float nearMeter) {
		super();
		this.nearName = nearName;
		this.nearMeter = nearMeter;
	}
	
	public String getNearName() {
		return nearName;
	}
	
	public float getNearMeter() {
		return nearMeter;
	}
	
}
