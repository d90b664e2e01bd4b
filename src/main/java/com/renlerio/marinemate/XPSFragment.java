/*
 * Declares a single method through which an implementer supplies its title.
 */
package com.renlerio.marinemate;

public interface XPSFragment
{
	String getTitle();
}
