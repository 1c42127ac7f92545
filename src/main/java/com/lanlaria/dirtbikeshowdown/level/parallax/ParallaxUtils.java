/*
 * Holds WH, which names the dimension a caller supplies.
 */
package com.lanlaria.dirtbikeshowdown.level.parallax;

public class ParallaxUtils {

	public enum WH {
		width, height
	}

}
