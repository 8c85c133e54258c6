/*
 * Starts MyUIApplication once for all tests in a WicketTester, pointing it at a new database in a
 * temporary folder and at the webapp's install config. It then checks the installed node and
 * samples, the sample components' own logic, and the sign-in, settings, log and device pages. The
 * tester, node and database are shared, so a test that changes settings either restores them or
 * changes something no other test reads. JUnit does not promise to run the tests in the order
 * written.
 */
package myapp.webui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quadavo.uecs.pi.UecsPiLogger;
import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.device.i2c.PiI2CDeviceMockImpl;
import com.quadavo.uecs.pi.util.MessageUtils;
import com.quadavo.uecs.pi.webui.ccmlist.CcmListPage;
import com.quadavo.uecs.pi.webui.log.LogPage;
import com.quadavo.uecs.pi.webui.nodeconfig.NodeConfigPage;
import com.quadavo.uecs.pi.webui.signin.SignInPage;
import com.quadavo.uecs.pi.webui.top.TopPage;

import java.util.Arrays;
import java.util.Calendar;

import myapp.MyPiNode;
import myapp.device.sample1.DummyDevice;
import myapp.device.sample1.DummySensor;
import myapp.device.sample2.SimpleGpioDevice;
import myapp.device.sample2.TimerSwitchActuator;
import myapp.device.sample3.RegexSensor;
import myapp.device.sample3.SimpleSerialDevice;
import myapp.device.sample4.I2cCo2Sensor;
import myapp.device.sample4.SimpleI2cDevice;
import myapp.webui.sample1.DummyDevicePage;
import myapp.webui.sample2.GpioActuatorPage;
import myapp.webui.sample3.SerialDevicePage;
import myapp.webui.sample4.I2cDevicePage;

import org.apache.wicket.Page;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The application started as web.xml starts it, on a new database: the first start installs
 * WEB-INF/install-config.xml (loopback addresses, development mode).
 */
public class MyUIApplicationTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static WicketTester tester;
	private static MyPiNode node;

	@BeforeClass
	public static void start() {
		tester = new WicketTester(new MyUIApplication() {
			@Override
			public String getInitParameter(String key) {
				// Only these two init parameters are answered; every other key gets null.
				if ("databasePath".equals(key)) {
					return tmp.getRoot() + "/uecs.db";
				}
				return "installConfig".equals(key) ? "src/main/webapp/WEB-INF/install-config.xml" : null;
			}
		});
		// Read after the tester is built, because the application creates the node while it
		// initializes.
		node = (MyPiNode) MyUIApplication.getNodeInstance();
	}

	@AfterClass
	public static void stop() {
		tester.destroy();
	}

	@Test
	public void testFirstStartInstallsSamples() {
		assertTrue(node.isActive());
		assertTrue(node.isDevelopmentMode());
		assertEquals("127.0.0.1", node.getIpAddress().getHostAddress());
		assertEquals("127.0.0.1", node.getBroadcastAddress().getHostAddress());
		assertEquals("MyAppNode", node.getName());
		// 23.5 is the installed value. testDummyPageSaveRestartsNode ends by setting it back, so
		// this check holds whatever order the tests run in.
		DummySensor dummy = node.listDevices(DummyDevice.class).get(0).listComponents(DummySensor.class).get(0);
		assertEquals(23.5, dummy.getCcmService().getCcm().getNumberValue().doubleValue(), 0);
		assertEquals(1, node.listDevices(SimpleGpioDevice.class).get(0).listComponents(TimerSwitchActuator.class).size());
		assertEquals(1, node.listDevices(SimpleSerialDevice.class).get(0).listComponents(RegexSensor.class).size());
		assertEquals(1, node.listDevices(SimpleI2cDevice.class).get(0).listComponents(I2cCo2Sensor.class).size());
	}

	@Test
	public void testTimerSwitchSchedule() {
		TimerSwitchActuator sw = node.listDevices(SimpleGpioDevice.class).get(0)
				.listComponents(TimerSwitchActuator.class).get(0);
		// Changes only the in-memory config of the running component, not the database.
		sw.getConfig().setInt("PeriodicInterval", 10);
		sw.getConfig().setInt("PeriodicOn", 30);
		assertTrue(sw.isOnTime(at(12, 0, 10)));
		assertFalse(sw.isOnTime(at(12, 0, 30)));
		// 12:10:29 is 43829 s, and 43829 % 600 = 29, the last second that is still on.
		assertTrue(sw.isOnTime(at(12, 10, 29)));
		assertFalse(sw.isOnTime(at(12, 15, 0)));
		// 23:00:00 starts a period, so it is on until the inactive window below is set.
		assertTrue(sw.isOnTime(at(23, 0, 0)));
		// inactive from 22:30 to 6:00, over midnight
		sw.getConfig().setInt("PeriodicInactiveStartHour", 22);
		sw.getConfig().setInt("PeriodicInactiveStartMinute", 30);
		sw.getConfig().setInt("PeriodicInactiveEndHour", 6);
		sw.getConfig().setInt("PeriodicInactiveEndMinute", 0);
		assertFalse(sw.isOnTime(at(23, 0, 0)));
		assertFalse(sw.isOnTime(at(5, 50, 0)));
		assertTrue(sw.isOnTime(at(6, 0, 0)));
		// 22:20 (1340 min) is before the window start of 1350, and 80400 % 600 = 0, so the output
		// is on.
		assertTrue(sw.isOnTime(at(22, 20, 0)));
	}

	@Test
	public void testRegexSensorSplitLine() {
		RegexSensor sensor = node.listDevices(SimpleSerialDevice.class).get(0)
				.listComponents(RegexSensor.class).get(0);
		// The first chunk ends mid-line, so only the first line is parsed. Its trailing \r is
		// kept, yet the value still reads 12.0.
		sensor.parseData("[HUMID:12.0]\r\n[HUM".getBytes());
		sensor.parseData("ID:4".getBytes());
		// The partial line is still buffered and unmatched, so the value stays at 12.0.
		assertEquals(12.0, sensor.getValue().doubleValue(), 0);
		sensor.parseData("5.2]\r\n".getBytes());
		assertEquals(45.2, sensor.getValue().doubleValue(), 0.001);
		// Checks that the parsed value also reaches the component's CCM.
		assertEquals(45.2, sensor.getCcmService().getCcm().getNumberValue().doubleValue(), 0.001);
	}

	@Test
	public void testCo2Reading() throws Exception {
		I2cCo2Sensor sensor = node.listDevices(SimpleI2cDevice.class).get(0)
				.listComponents(I2cCo2Sensor.class).get(0);
		// Calls the read step directly with a mock device instead of waiting for the sense
		// interval.
		sensor.onReadProcess(new PiI2CDeviceMockImpl() {
			@Override
			public int read(byte[] buffer, int offset, int size) {
				// 0x01F4 is 500, which comes out only if the low byte is read as unsigned.
				buffer[offset] = 0x01;
				buffer[offset + 1] = (byte) 0xF4;
				return 2;
			}
		});
		assertEquals(500, sensor.getValue().intValue());
	}

	@Test
	public void testSignIn() {
		// An empty password gives exactly one error message, while a wrong one shows the
		// loginFailed status label instead.
		signIn("");
		assertEquals(1, tester.getMessages(FeedbackMessage.ERROR).size());
		signIn("wrong");
		tester.assertLabel("form:loginStatus", MessageUtils.getMessage("message.loginFailed"));
		// Without a signed-in session, asking for the top page renders the sign-in page.
		tester.startPage(TopPage.class);
		tester.assertRenderedPage(SignInPage.class);
		signIn("admin");
		tester.assertRenderedPage(TopPage.class);
	}

	@Test
	public void testPagesRender() {
		signIn("admin");
		// Checks only that each page renders as itself, not that its content is right.
		for (Class<? extends Page> page : Arrays.<Class<? extends Page>>asList(TopPage.class, NodeConfigPage.class,
				CcmListPage.class, LogPage.class, DummyDevicePage.class, GpioActuatorPage.class,
				SerialDevicePage.class, I2cDevicePage.class)) {
			tester.startPage(page);
			tester.assertRenderedPage(page);
		}
	}

	@Test
	public void testNodeSettingsSaveAndRestart() {
		signIn("admin");
		tester.startPage(NodeConfigPage.class);
		FormTester form = tester.newFormTester("form");
		// 200 is refused with one error and never stored, while 5 is accepted.
		form.setValue("room", "200");
		form.submit("saveButton");
		assertEquals(1, tester.getMessages(FeedbackMessage.ERROR).size());
		assertNotEquals(200, DatabaseUtils.loadNodeConfig().getInt("Room", 0));
		form = tester.newFormTester("form");
		form.setValue("room", "5");
		form.submit("saveButton");
		tester.assertNoErrorMessage();
		assertEquals(5, DatabaseUtils.loadNodeConfig().getInt("Room", 0));
		tester.startPage(TopPage.class);
		// Saving alone leaves the node in config-editing state, which the top page shows as an
		// alert until the restart.
		tester.assertLabel("alert", MessageUtils.getMessage("item.configEditing"));
		tester.startPage(NodeConfigPage.class);
		// The restart makes the node take the stored Room and clears the editing flag.
		tester.newFormTester("form").submit("restartButton");
		assertEquals(5, node.getConfig().getInt("Room", 0));
		assertFalse(node.isConfigEditing());
	}

	@Test
	public void testStaticIpWithoutGatewayAndDnsSavedPlainly() throws Exception {
		// as a static save with gateway and DNS left empty stores it
		node.getConfig().setString("IpType", "static");
		node.getConfig().setString("IpMask", "255.0.0.0");
		// Written straight to the database so the form loads these values. A plain save must then
		// succeed with the node still active.
		DatabaseUtils.saveNodeConfig(node.getConfig());
		signIn("admin");
		tester.startPage(NodeConfigPage.class);
		tester.newFormTester("form").submit("saveButton");
		assertEquals(MessageUtils.getMessage("message.saved"),
				tester.getMessages(FeedbackMessage.SUCCESS).get(0).toString());
		assertTrue(node.isActive());
	}

	@Test
	public void testConfigDownloadedAlone() {
		signIn("admin");
		tester.startPage(NodeConfigPage.class);
		tester.newFormTester("configFileForm").submit("downloadButton");
		String xml = tester.getLastResponseAsString().trim();
		// The trimmed text must start with the XML declaration and end with the root close tag, so
		// no page markup surrounds the download.
		assertTrue(xml, xml.startsWith("<?xml") && xml.endsWith("</UecsPiNode>"));
	}

	@Test
	public void testLogCleared() {
		signIn("admin");
		tester.startPage(LogPage.class);
		// Assumes node start-up has already written NODE log entries before they are cleared.
		assertFalse(UecsPiLogger.getLogs("NODE", 100).isEmpty());
		tester.newFormTester("form").submit("clearButton");
		assertTrue(UecsPiLogger.getLogs("NODE", 100).isEmpty());
	}

	@Test
	public void testDummyPageSaveRestartsNode() {
		signIn("admin");
		// 23.5 again last, as installed
		for (String value : new String[] {"30.5", "23.5"}) {
			tester.startPage(DummyDevicePage.class);
			FormTester form = tester.newFormTester("deviceForm");
			form.setValue("SenseValue", value);
			form.submit();
			tester.assertNoErrorMessage();
			// The sensor is looked up again after each submit, and its CCM value must equal what
			// was entered.
			DummySensor dummy = node.listDevices(DummyDevice.class).get(0).listComponents(DummySensor.class).get(0);
			assertEquals(Double.parseDouble(value), dummy.getCcmService().getCcm().getNumberValue().doubleValue(), 0);
		}
	}

	private static void signIn(String password) {
		// Starts from a freshly rendered sign-in page so the form tester works on the current
		// render.
		tester.startPage(SignInPage.class);
		FormTester form = tester.newFormTester("form");
		form.setValue("password", password);
		form.submit();
	}

	private static Calendar at(int hour, int minute, int second) {
		Calendar cal = Calendar.getInstance();
		// A fixed date keeps results independent of the day the test runs; isOnTime reads only
		// hour, minute and second.
		cal.set(2024, Calendar.JUNE, 1, hour, minute, second);
		return cal;
	}

}
