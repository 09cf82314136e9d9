/*
 * Declares no methods, only these two shared string constants.
 */
package org.britenor.common.business;

public interface IBusiness {
   String ERROR = "Error";
   String EXENOTE = "ExeNote";
}
