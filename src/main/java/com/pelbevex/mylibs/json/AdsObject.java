package com.pelbevex.mylibs.json;

/**
 * One entry of the ads list that MyApplication keeps.
 */
public class AdsObject {
}
