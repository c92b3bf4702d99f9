package com.syratix.chechengwang.bean;

/**
 * A car color.
 */
public class CarColor {
}
