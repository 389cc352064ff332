package com.obvivex.libmakeup.data;

/**
 * The colour parameters of a wig (fastjson bean of makeup/wig/param and of a store hairstyle's
 * params.txt); the wig helper reads what it needs.
 */
public class HairColorGradientParam {
}
