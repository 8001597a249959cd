package com.library.zomato.jumbo2;

/**
 * Adds no members to JumboBaseModel.
 */
public final class JumboDatabaseHelper extends JumboBaseModel {
}
