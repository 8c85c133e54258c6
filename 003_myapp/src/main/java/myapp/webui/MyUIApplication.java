/*
 * Hooks that plug this app into WebUIApplication: the node instance it creates and the menu and
 * footer panel classes it returns.
 */
package myapp.webui;

import com.quadavo.uecs.pi.UecsPiNode;
import com.quadavo.uecs.pi.webui.WebUIApplication;

import myapp.MyPiNode;

import org.apache.wicket.markup.html.panel.Panel;

/**
 * WebUIアプリケーションのロジック
 */
public class MyUIApplication extends WebUIApplication {
	/**
	 * Nodeインスタンス生成
	 * @return Nodeインスタンス
	 */
	@Override
	protected UecsPiNode createNodeInstance() {
		// DummyDevicePage casts the application's node to MyPiNode, so the node created here must
		// stay a MyPiNode.
		return new MyPiNode();
	}

	/**
	 * メニューパネルクラスの取得
	 * @return メニューパネルクラス
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Class<? extends Panel> getMenuPanelClass() {
		return MyMenuPanel.class;
	}

	/**
	 * フッターパネルクラスの取得
	 * @return フッターパネルクラス
	 */
	@Override
	protected Class<? extends Panel> getFooterPanelClass() {
		return MyFooterPanel.class;
	}
}
