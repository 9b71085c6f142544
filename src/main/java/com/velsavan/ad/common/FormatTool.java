/*
 * Shared formatter that prints numbers with two decimals, e.g. 3.14159 as 3.14.
 */
package com.velsavan.ad.common;

import java.text.DecimalFormat;

public class FormatTool {
    public static final DecimalFormat towPointFormat = new DecimalFormat("0.00");
}
