/*
 * A class with no fields or methods beyond its default constructor.
 */
package com.brinodex.uppersoft.dso.source.comm;

public class ContextMenuManager {

}
