/*
 * Node whose default settings come from a new MyPiNodeConfig.
 */
package myapp;

import com.quadavo.uecs.pi.UecsPiNode;

/**
 * このアプリのノード. 設定の初期値はMyPiNodeConfig。
 */
public class MyPiNode extends UecsPiNode {

	public MyPiNode() {
		super(new MyPiNodeConfig());
	}

}
