/*
 * Admin-only page that edits the first DummySensor of the first DummyDevice on the node. On
 * initialise it copies the sensor's settings into formParams, which backs the form. On submit,
 * inside a database transaction, it merges the edited values into the live sensor's config, saves
 * the component and restarts the node. It then shows a success message, or an error that is also
 * logged.
 */
package myapp.webui.sample1;

import com.quadavo.uecs.CcmLevel;
import com.quadavo.uecs.pi.db.DatabaseManager;
import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.util.MessageUtils;
import com.quadavo.uecs.pi.webui.LayoutPage;
import com.quadavo.uecs.util.PropertyConfig;

import java.util.Arrays;
import java.util.concurrent.Callable;

import myapp.MyPiNode;
import myapp.device.sample1.DummyDevice;
import myapp.device.sample1.DummySensor;
import myapp.device.sample1.DummySensorConfig;
import myapp.webui.MyUIApplication;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.RequiredTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 *　センサーを画面表示させるためのページの実装。
 * 　ダミーデバイスをDBから取得し、ダミーセンサーに対して設定値を保存する。
 */
@AuthorizeInstantiation("ADMIN")
public class DummyDevicePage extends LayoutPage {
	
	private static final long serialVersionUID = 9205561784306869639L;

	private Form<PropertyConfig> deviceForm;
	/**
	 * Form model: it starts as a copy of the sensor's settings and holds the edited values until
	 * submit.
	 */
	private PropertyConfig formParams = new PropertyConfig();
	private Log logger = LogFactory.getLog(getClass());
	
	/**
	 * Choices for the CcmLevel drop-down; the stored level must be one of these strings to show as
	 * selected.
	 */
	private static String[] ccmLevels = {
		CcmLevel.A_1S_0.toString(),
		CcmLevel.A_1S_1.toString(),
		CcmLevel.A_10S_0.toString(),
		CcmLevel.A_10S_1.toString(),
		CcmLevel.A_1M_0.toString(),
		CcmLevel.A_1M_1.toString(),
		CcmLevel.B_0.toString(),
		CcmLevel.B_1.toString()
	};
	
	/**
	 * Ids are kept so the submit handler can look up the live device and sensor again, instead of
	 * holding the objects on the page.
	 */
	private String deviceId;
	private String componentId;
	
	public DummyDevicePage() {
	}
	
	public DummyDevicePage(final IModel<?> settingsModel) {
		super(settingsModel);
	}
	
	public DummyDevicePage(final PageParameters parameters) {
		super(parameters);
	}
	
	@Override
	protected void onInitialize() {
		super.onInitialize();
		
		// DBにアサインされているDummyDeviceを取得（サンプルなので上から1件取得）
		MyPiNode node = (MyPiNode)(MyUIApplication.getNodeInstance());
		// get(0) throws IndexOutOfBoundsException if the node has no DummyDevice or the device has
		// no DummySensor, so the page cannot be built without both.
		DummyDevice device = node.listDevices(DummyDevice.class).get(0);
		DummySensor sensor = device.listComponents(DummySensor.class).get(0);
		
		this.deviceId = device.getId();
		this.componentId = sensor.getId();
		// 設定値をFormParamsに反映
		formParams.putAll(sensor.getConfig());
			
		deviceForm = new Form<PropertyConfig>("deviceForm") {
			private static final long serialVersionUID = 1L;
			public void onSubmit() {
				try {
					// modelChanging before the save and modelChanged after it let Wicket see that
					// the form's model was altered.
					deviceForm.modelChanging();
					
					// Merge, save and restart run in one call; if any step throws, control goes to
					// the catch below and no success message is shown.
					DatabaseManager.callInTransaction(
							new Callable<Void>() {
								@Override
								public Void call() throws Exception {
									// コンポーネントに入力値をマージ
									DummySensor sensor = (DummySensor)MyUIApplication.getNodeInstance()
											.getDevice(deviceId)
											.getComponent(componentId);
									// putAll overwrites matching keys and keeps keys the form
									// lacks, so settings without a field survive the save.
									sensor.getConfig().putAll(formParams);
									
									DatabaseUtils.saveComponent(deviceId, sensor);
									
									// Node再起動
									MyUIApplication.getNodeInstance().restart();
									
									return null;
								}
							}
					);
					
					deviceForm.modelChanged();
					success(MessageUtils.getMessage("message.saved"));
				} catch (Exception e) {
					// Any failure, whether in the lookup, the save or the restart, shows a generic
					// error and logs the cause with its stack trace.
					error(MessageUtils.getMessage("message.error"));
					logger.error("save error.", e);
				}
			}
		};
		// The compound model binds each field below to the formParams entry with the same key; for
		// example, the CcmRoom field reads and writes the CcmRoom value.
		deviceForm.setDefaultModel(new CompoundPropertyModel<PropertyConfig>(formParams));
		
		deviceForm.add(new RequiredTextField<String>("ComponentName", String.class)
				.add(new StringValidator(1, 50)));
		deviceForm.add(new RequiredTextField<String>("CcmInfoName", String.class)
				.add(new StringValidator(1, 15)));
		// These optional fields keep empty input as an empty string instead of null, and allow up
		// to 3 and 10 characters.
		deviceForm.add(new TextField<String>("CcmNodeType", String.class)
				.setConvertEmptyInputStringToNull(false)
				.add(new StringValidator(0, 3)));
		deviceForm.add(new TextField<String>("CcmUnit", String.class)
				.setConvertEmptyInputStringToNull(false)
				.add(new StringValidator(0, 10)));
		deviceForm.add(new TextField<Integer>("CcmCast", Integer.class));
		deviceForm.add(new DropDownChoice<String>("CcmLevel", 
				Arrays.asList(ccmLevels)));
		// Required numeric fields with ranges; for example, a room of 128 is rejected because the
		// range is 0 to 127.
		deviceForm.add(new RequiredTextField<Integer>("CcmRoom", Integer.class)
				.add(new RangeValidator<Integer>(0, 127)));
		deviceForm.add(new RequiredTextField<Integer>("CcmRegion", Integer.class)
				.add(new RangeValidator<Integer>(0, 127)));
		deviceForm.add(new RequiredTextField<Integer>("CcmOrder", Integer.class)
				.add(new RangeValidator<Integer>(0, 3000)));
		deviceForm.add(new RequiredTextField<Integer>("CcmPriority", Integer.class)
				.add(new RangeValidator<Integer>(0, 29)));
		
		// 設定値
		deviceForm.add(new TextField<Float>(DummySensorConfig.KEY_SENSE_VALUE, Float.class));
		
		add(deviceForm);
	}
}
