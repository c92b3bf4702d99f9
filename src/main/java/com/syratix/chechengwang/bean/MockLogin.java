package com.syratix.chechengwang.bean;

/**
 * Body of the test login request.
 */
public class MockLogin {
}
