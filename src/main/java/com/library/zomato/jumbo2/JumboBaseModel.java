/*
 * Empty base class with no members; InsertCacheCallback extends it.
 */
package com.library.zomato.jumbo2;

public class JumboBaseModel {
}
