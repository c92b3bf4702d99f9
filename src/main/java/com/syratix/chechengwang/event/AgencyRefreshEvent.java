package com.syratix.chechengwang.event;

/**
 * Asks the dealer list to reload.
 */
public class AgencyRefreshEvent {
}
