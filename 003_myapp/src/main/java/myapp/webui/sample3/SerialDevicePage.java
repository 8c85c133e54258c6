/*
 * Admin-only Wicket page that edits the port id and speed of the first serial device and the regex
 * pattern of that device's first RegexSensor. Unlike a full config copy, onInitialize copies only
 * these three keys into formParams as strings, and the form fields bind to them by key. On submit,
 * inside a transaction, the device is fetched again by id and its first RegexSensor is found
 * again. The three values are then written into the device and sensor configs, the device is saved
 * and the node restarted, with a success or error feedback message afterwards.
 */
package myapp.webui.sample3;

import com.quadavo.uecs.pi.UecsPiNode;
import com.quadavo.uecs.pi.db.DatabaseManager;
import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.util.MessageUtils;
import com.quadavo.uecs.pi.webui.LayoutPage;
import com.quadavo.uecs.util.PropertyConfig;

import java.util.concurrent.Callable;

import myapp.device.sample3.RegexSensor;
import myapp.device.sample3.SimpleSerialDevice;
import myapp.webui.MyUIApplication;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.RequiredTextField;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * デバイス編集用画面.
 *
 */
@AuthorizeInstantiation("ADMIN")
public class SerialDevicePage extends LayoutPage {

    private static final long serialVersionUID = 9205561784306869639L;

    /** デバイス編集フォーム. */
    private Form<PropertyConfig> deviceForm;

    /**
     * Holds only the three edited keys, not the full device or sensor config.
     */
    private PropertyConfig formParams = new PropertyConfig();

    /** ロガー. */
    private Log logger = LogFactory.getLog(getClass());

    /**
     * Only the device id is stored; the sensor is found again by position within the device, the
     * same rule used at init.
     */
    private String deviceId;

    // -------------------------------------------------
    // Constructor
    // -------------------------------------------------
    /**
     * コンストラクタ.
     */
    public SerialDevicePage() {
        super();
    }

    /**
     * コンストラクタ.
     * @param settingsModel コンテキスト
     */
    public SerialDevicePage(final IModel<?> settingsModel) {
        super(settingsModel);
    }

    /**
     * コンストラクタ.
     * @param parameters GETパラメータ
     */
    public SerialDevicePage(final PageParameters parameters) {
        super(parameters);
    }

    @Override
    protected void onInitialize() {

        super.onInitialize();
        UecsPiNode node = MyUIApplication.getNodeInstance();
        SimpleSerialDevice device = node.listDevices(SimpleSerialDevice.class).get(0);
        this.deviceId = device.getId();
        this.formParams.setString("SerialPortId", device.getConfig().getString("SerialPortId"));
        // The speed is stored here with setString, although the form field is typed Integer and
        // the submit reads it back with getInt.
        this.formParams.setString("SerialPortSpeed", device.getConfig().getString("SerialPortSpeed"));

        // The first RegexSensor of the device is taken; the page assumes one exists.
        RegexSensor sensor = device.listComponents(RegexSensor.class).get(0);
        this.formParams.setString("RegexPattern", sensor.getConfig().getString("RegexPattern"));

        // Form
        this.deviceForm = new Form<PropertyConfig>("deviceForm") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onSubmit() {
                try {
                    deviceForm.modelChanging();
                    DatabaseManager.callInTransaction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            SimpleSerialDevice device = (SimpleSerialDevice) MyUIApplication.getNodeInstance().getDevice(deviceId);
                            // The sensor is again picked as the first RegexSensor, matching the
                            // one shown when the page was built.
                            RegexSensor sensor = device.listComponents(RegexSensor.class).get(0);
                            device.getConfig().setString("SerialPortId", formParams.getString("SerialPortId"));
                            // The speed is written as an int, so the device config holds a number
                            // even though init read it as a string.
                            device.getConfig().setInt("SerialPortSpeed", formParams.getInt("SerialPortSpeed"));
                            sensor.getConfig().setString("RegexPattern", formParams.getString("RegexPattern"));
                            // This is the only save call; the sensor's pattern change is made on a
                            // component of this same device object.
                            DatabaseUtils.saveDevice(device);
                            // The restart is inside the callable, so a restart failure is reported
                            // as an error even though the save call has already run.
                            MyUIApplication.getNodeInstance().restart();
                            return null;
                        }
                    });
                    deviceForm.modelChanged();
                    this.success(MessageUtils.getMessage("message.saved"));
                } catch (Exception e) {
                    this.error(MessageUtils.getMessage("message.error"));
                    logger.error("save error.", e);
                }
            }
        };
        this.deviceForm.setDefaultModel(new CompoundPropertyModel<>(this.formParams));
        this.deviceForm.add(new RequiredTextField<>("SerialPortId", String.class).add(new StringValidator(1, 50)));
        // The speed must be between 0 and 115200 inclusive; for example, 9600 passes and 230400 is
        // rejected.
        this.deviceForm.add(new RequiredTextField<>("SerialPortSpeed", Integer.class).add(new RangeValidator<>(0, 115200)));

        // The pattern is required but has no validator here, so its syntax is not checked on this
        // page.
        this.deviceForm.add(new RequiredTextField<>("RegexPattern", String.class));
        this.add(this.deviceForm);

    }

}
