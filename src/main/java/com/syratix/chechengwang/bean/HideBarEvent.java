package com.syratix.chechengwang.bean;

/**
 * Event sent when a home list scrolls.
 */
public class HideBarEvent {
}
