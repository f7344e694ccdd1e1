/*
 * Empty marker interface; implementing it requires no methods.
 */
package com.brinodex.uppersoft.vds.core.aspect.control;

public interface Pos0_VBChangeInfluence {

}
