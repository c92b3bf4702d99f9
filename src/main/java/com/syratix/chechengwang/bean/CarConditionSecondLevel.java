package com.syratix.chechengwang.bean;

/**
 * Second-level condition.
 */
public class CarConditionSecondLevel extends CarCondition {
}
