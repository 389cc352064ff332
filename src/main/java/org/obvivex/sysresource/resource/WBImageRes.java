package org.obvivex.sysresource.resource;

/**
 * A resource shown as a picture (an item of a picture strip).
 */
public class WBImageRes extends WBRes {
}
