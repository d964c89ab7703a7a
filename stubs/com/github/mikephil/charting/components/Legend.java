// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting): the legend (data set labels) under a chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
