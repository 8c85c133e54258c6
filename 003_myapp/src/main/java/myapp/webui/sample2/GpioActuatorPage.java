/*
 * Admin-only Wicket page that edits the configuration of the first timer-switch actuator on the
 * first GPIO device of the running node. When the page initializes, the component's whole config
 * is copied into formParams, and a CompoundPropertyModel binds each form field to the config key
 * of the same name. On submit, inside a database transaction, the component is looked up again by
 * the stored device and component ids, all formParams entries are written back, the component is
 * saved and the node is restarted. The outcome is shown as a success or error feedback message.
 */
package myapp.webui.sample2;

import com.quadavo.uecs.pi.UecsPiNode;
import com.quadavo.uecs.pi.db.DatabaseManager;
import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.util.MessageUtils;
import com.quadavo.uecs.pi.webui.LayoutPage;
import com.quadavo.uecs.util.PropertyConfig;

import java.util.concurrent.Callable;

import myapp.device.sample2.SimpleGpioDevice;
import myapp.device.sample2.TimerSwitchActuator;
import myapp.webui.MyUIApplication;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.RequiredTextField;
import org.apache.wicket.markup.html.form.TextField;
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
public class GpioActuatorPage extends LayoutPage {

    private static final long serialVersionUID = 9205561784306869639L;

    /** デバイス編集フォーム. */
    private Form<PropertyConfig> deviceForm;

    /**
     * Edited values, shared by both phases: filled from the component config at init and copied
     * back in onSubmit.
     */
    private PropertyConfig formParams = new PropertyConfig();

    /** ロガー. */
    private Log logger = LogFactory.getLog(getClass());

    /**
     * The device and component ids are kept so that onSubmit fetches the live objects from the
     * node again instead of reusing the ones read at init.
     */
    private String deviceId;

    private String componentId;

    // -------------------------------------------------
    // Constructor
    // -------------------------------------------------
    /**
     * コンストラクタ.
     */
    public GpioActuatorPage() {
        super();
    }

    /**
     * コンストラクタ.
     * @param settingsModel コンテキスト
     */
    public GpioActuatorPage(final IModel<?> settingsModel) {
        super(settingsModel);
    }

    /**
     * コンストラクタ.
     * @param parameters GETパラメータ
     */
    public GpioActuatorPage(final PageParameters parameters) {
        super(parameters);
    }

    /**
     * All three constructors end up here, so the lookup and form setup are the same whichever one
     * created the page.
     */
    @Override
    protected void onInitialize() {

        super.onInitialize();
        UecsPiNode node = MyUIApplication.getNodeInstance();
        // Only the first device of this type and its first actuator are edited; the page assumes
        // at least one of each exists.
        SimpleGpioDevice device = node.listDevices(SimpleGpioDevice.class).get(0);
        TimerSwitchActuator component = device.listComponents(TimerSwitchActuator.class).get(0);
        this.deviceId = device.getId();
        this.componentId = component.getId();
        // Every config key is copied, including keys that have no field on this page, so those are
        // written back unchanged on submit.
        this.formParams.putAll(component.getConfig());

        // Form
        this.deviceForm = new Form<PropertyConfig>("deviceForm") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onSubmit() {
                try {
                    // The modelChanging and modelChanged calls bracket the update for Wicket; if
                    // the transaction throws, modelChanged and the success message are skipped.
                    deviceForm.modelChanging();
                    DatabaseManager.callInTransaction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // The cast assumes the component stored under componentId is still a
                            // TimerSwitchActuator.
                            TimerSwitchActuator component = (TimerSwitchActuator) MyUIApplication.getNodeInstance().getDevice(deviceId).getComponent(componentId);
                            // Wicket calls onSubmit only after validation and the model update, so
                            // formParams already holds converted, validated values here.
                            component.getConfig().putAll(formParams);
                            DatabaseUtils.saveComponent(deviceId, component);
                            // The restart runs inside the same callable after the save call, so a
                            // restart failure also reaches the catch and shows the error message.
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
        this.deviceForm.setDefaultModel(new CompoundPropertyModel<>(formParams));
        // Field ids must equal config keys for the property model binding; the name is required
        // and must be 1 to 50 characters.
        this.deviceForm.add(new RequiredTextField<>("ComponentName", String.class).add(new StringValidator(1, 50)));

        // The CCM fields are optional; their validators only apply when a value is entered.
        this.deviceForm.add(new TextField<>("CcmInfoName", String.class).add(new StringValidator(1, 12)));
        this.deviceForm.add(new TextField<>("CcmLine", Integer.class).add(new RangeValidator<>(0, 127)));
        // With empty-to-null conversion off, a blank entry is stored as an empty string rather
        // than null, which the 0 to 3 length rule accepts.
        this.deviceForm.add(new TextField<>("CcmNodeType", String.class).setConvertEmptyInputStringToNull(false).add(new StringValidator(0, 3)));

        this.deviceForm.add(new CheckBox("InverseMode").setRequired(true));
        // The interval and on-time must both be at least 1, so 0 or a negative number is rejected.
        this.deviceForm.add(new RequiredTextField<>("PeriodicInterval", Integer.class).add(new RangeValidator<>(1, Integer.MAX_VALUE)));
        this.deviceForm.add(new RequiredTextField<>("PeriodicOn", Integer.class).add(new RangeValidator<>(1, Integer.MAX_VALUE)));

        // The hour and minute fields for the inactive window's start and end are optional, but any
        // value given must be a valid clock value (hours 0 to 23, minutes 0 to 59).
        this.deviceForm.add(new TextField<>("PeriodicInactiveStartHour", Integer.class).add(new RangeValidator<>(0, 23)));
        this.deviceForm.add(new TextField<>("PeriodicInactiveStartMinute", Integer.class).add(new RangeValidator<>(0, 59)));
        this.deviceForm.add(new TextField<>("PeriodicInactiveEndHour", Integer.class).add(new RangeValidator<>(0, 23)));
        this.deviceForm.add(new TextField<>("PeriodicInactiveEndMinute", Integer.class).add(new RangeValidator<>(0, 59)));
        this.add(this.deviceForm);

    }

}
