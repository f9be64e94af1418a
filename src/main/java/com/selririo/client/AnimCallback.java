/*
 * Abstract one-method callback that subclasses implement through done().
 */
package com.selririo.client;

abstract class AnimCallback 
{
	
	public abstract void done();
	
}
