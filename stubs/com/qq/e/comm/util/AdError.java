package com.qq.e.comm.util;

/** Stand-in for the GDT ad SDK (not served): the error a failed fetch reports. */
public class AdError {
}
