/*
 * Node settings for this application; the constructor presets the node's name entry.
 */
package myapp;

import com.quadavo.uecs.pi.UecsPiNodeConfig;

public class MyPiNodeConfig extends UecsPiNodeConfig {
	
	public MyPiNodeConfig() {
		setString("NodeName", "MyAppNode");
	}
	
}
