/*
 * Stand-in for the analytics SDK's MapBuilder (see EasyTracker): builds the fields of one timing
 * hit for EasyTracker.send.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new LinkedHashMap<String, String>();

	public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name,
			String label) {
		MapBuilder builder = new MapBuilder();
		builder.map.put("hitType", "timing");
		builder.map.put("timingCategory", category);
		builder.map.put("timingValue", String.valueOf(intervalInMilliseconds));
		builder.map.put("timingVar", name);
		builder.map.put("timingLabel", label);
		return builder;
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(map);
	}
}
