/*
 * Callbacks a node fires when it starts or stops, and to report an exception.
 */
package com.quadavo.uecs;

public interface IUecsNodeListener
{
	void nodeStarted(IUecsNode<?> node);

	void nodeStopped(IUecsNode<?> node);

	void handleNodeException(IUecsNode<?> node, Exception e);

}
