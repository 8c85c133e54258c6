/*
 * Admin-only Wicket page that edits the I2C address of the first I2C device and the sensing
 * interval of its first CO2 sensor. onInitialize copies these two values into formParams as
 * strings, and the form fields bind to them by key through a CompoundPropertyModel. On submit,
 * inside a transaction, the device is fetched again by its stored id and its first I2cCo2Sensor is
 * found again. Both values are written back (the interval as an int), the device is saved and the
 * node restarted, and a success or error message is shown.
 */
package myapp.webui.sample4;

import com.quadavo.uecs.pi.UecsPiNode;
import com.quadavo.uecs.pi.db.DatabaseManager;
import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.util.MessageUtils;
import com.quadavo.uecs.pi.webui.LayoutPage;
import com.quadavo.uecs.util.PropertyConfig;

import java.util.concurrent.Callable;

import myapp.device.sample4.I2cCo2Sensor;
import myapp.device.sample4.SimpleI2cDevice;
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
public class I2cDevicePage extends LayoutPage {

    private static final long serialVersionUID = 9205561784306869639L;

    /** デバイス編集フォーム. */
    private Form<PropertyConfig> deviceForm;

    /**
     * Holds just the I2cAddress and SenseInterval keys, shared between init and submit.
     */
    private PropertyConfig formParams = new PropertyConfig();

    /** ロガー. */
    private Log logger = LogFactory.getLog(getClass());

    /**
     * Only the device id is kept; the sensor is found again as the device's first I2cCo2Sensor.
     */
    private String deviceId;

    // -------------------------------------------------
    // Constructor
    // -------------------------------------------------
    /**
     * コンストラクタ.
     */
    public I2cDevicePage() {
        super();
    }

    /**
     * コンストラクタ.
     * @param settingsModel コンテキスト
     */
    public I2cDevicePage(final IModel<?> settingsModel) {
        super(settingsModel);
    }

    /**
     * コンストラクタ.
     * @param parameters GETパラメータ
     */
    public I2cDevicePage(final PageParameters parameters) {
        super(parameters);
    }

    @Override
    protected void onInitialize() {

        super.onInitialize();
        UecsPiNode node = MyUIApplication.getNodeInstance();
        SimpleI2cDevice device = node.listDevices(SimpleI2cDevice.class).get(0);
        this.deviceId = device.getId();
        // The address is copied and later written back as a string, with no numeric conversion on
        // this page.
        this.formParams.setString("I2cAddress", device.getConfig().getString("I2cAddress"));

        I2cCo2Sensor sensor = device.listComponents(I2cCo2Sensor.class).get(0);
        // The interval is read with getString here but read back with getInt on submit, after the
        // Integer-typed field has converted it.
        this.formParams.setString("SenseInterval", sensor.getConfig().getString("SenseInterval"));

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
                            SimpleI2cDevice device = (SimpleI2cDevice) MyUIApplication.getNodeInstance().getDevice(deviceId);
                            // The same first-of-type rule as at init selects the sensor.
                            I2cCo2Sensor sensor = device.listComponents(I2cCo2Sensor.class).get(0);
                            device.getConfig().setString("I2cAddress", formParams.getString("I2cAddress"));
                            sensor.getConfig().setInt("SenseInterval", formParams.getInt("SenseInterval"));
                            // Only the device is saved; the sensor config changed above belongs to
                            // a component of this device object.
                            DatabaseUtils.saveDevice(device);
                            // The restart runs inside the callable after the save call, so a
                            // failure here still shows the error message.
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
        // The address must be exactly two characters; for example, "48" passes while "4" or "048"
        // are rejected.
        this.deviceForm.add(new RequiredTextField<>("I2cAddress", String.class).add(new StringValidator(2, 2)));
        // An interval of 0 passes, unlike the interval fields on the GPIO page, which require at
        // least 1.
        this.deviceForm.add(new RequiredTextField<>("SenseInterval", Integer.class).add(new RangeValidator<>(0, Integer.MAX_VALUE)));
        this.add(this.deviceForm);

    }

}
