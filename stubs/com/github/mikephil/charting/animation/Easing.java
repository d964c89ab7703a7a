// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting): easing curves for chart animations.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

	/**
	 * Only two of MPAndroidChart's many easing options exist in this stub, so any other option
	 * that library offers cannot be named here.
	 */
	public enum EasingOption {
		Linear, EaseInOutQuad
	}

	public static TimeInterpolator getEasingFunctionFromOption(EasingOption option) {
		if (option == EasingOption.EaseInOutQuad) {
			return new TimeInterpolator() {
				@Override
				public float getInterpolation(float t) {
					return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
				}
			};
		}
		return new TimeInterpolator() {
			@Override
			public float getInterpolation(float t) {
				return t;
			}
		};
	}
}
