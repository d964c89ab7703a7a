// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting): what legend and axes share
// (shown or not, and how far their text moves from where it would be).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

	private boolean enabled = true;
	private float xOffset = 5f;
	private float yOffset = 5f;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** In dp. */
	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	public float getXOffset() {
		return xOffset;
	}

	/** In dp. */
	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	public float getYOffset() {
		return yOffset;
	}
}
