/*
 * An abstract class with no members of its own.
 */
package com.brinodex.uppersoft.dso.data;

public abstract class AbsDataSaver {

}
