package com.torlatra.awidget.pro;

// Empty placeholder class.
public final class EmptyHolder {}
