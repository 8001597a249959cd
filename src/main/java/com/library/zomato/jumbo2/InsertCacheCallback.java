/*
 * Empty subclass of JumboBaseModel that declares no fields or methods.
 */
package com.library.zomato.jumbo2;

public final class InsertCacheCallback extends JumboBaseModel {
}
