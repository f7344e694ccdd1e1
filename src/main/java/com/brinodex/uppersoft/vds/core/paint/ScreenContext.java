/*
 * Empty class; instances carry no state and offer no methods.
 */
package com.brinodex.uppersoft.vds.core.paint;

public class ScreenContext {

}
