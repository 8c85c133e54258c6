/*
 * Menu panel that adds four links to the inherited menu, one per sample page. Each link id must
 * match a wicket:id in the panel's markup. Clicking a link sends the browser to that page class.
 */
package myapp.webui;

import com.quadavo.uecs.pi.webui.MenuPanel;

import myapp.webui.sample1.DummyDevicePage;
import myapp.webui.sample2.GpioActuatorPage;
import myapp.webui.sample3.SerialDevicePage;
import myapp.webui.sample4.I2cDevicePage;

import org.apache.wicket.markup.html.link.Link;

/**
 * メニューパネル
 */
public class MyMenuPanel extends MenuPanel {

	/**
	 * コンストラクター
	 * @param id ID
	 */
	public MyMenuPanel(String id) {
		super(id);
	}

	@Override
	protected void onInitialize() {
		super.onInitialize();
		
		// The links are added in onInitialize, after the parent's setup. Each passes a page class
		// rather than an instance, so Wicket builds a new page for each click.
		add(new Link<String>("dummy") {
			// シリアライズID
			private static final long serialVersionUID = 1L;

			@Override
			public void onClick() {
				setResponsePage(DummyDevicePage.class);
			}
		});

		add(new Link<String>("gpioTimer") {
			// シリアライズID
			private static final long serialVersionUID = 1L;
		
			@Override
			public void onClick() {
				setResponsePage(GpioActuatorPage.class);
			}
		});
		
		add(new Link<String>("dummySerial") {
			// シリアライズID
			private static final long serialVersionUID = 1L;
		
			@Override
			public void onClick() {
				setResponsePage(SerialDevicePage.class);
			}
		});
		
		add(new Link<String>("dummyI2c") {
			// シリアライズID
			private static final long serialVersionUID = 1L;
		
			@Override
			public void onClick() {
				setResponsePage(I2cDevicePage.class);
			}
		});
	}
}
