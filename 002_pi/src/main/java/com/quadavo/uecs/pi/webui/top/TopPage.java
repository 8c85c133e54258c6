/*
 * An admin-only status page that shows the node's address, the current time, one status message,
 * and a list panel for each component kind present. The "alert" and "normal" labels are both added
 * on every path, one with a resource message and the other empty, so the markup finds both ids.
 * Component kinds are detected by scanning all devices. A kind that is absent gets an empty Label
 * under the same id instead of its panel.
 */
package com.quadavo.uecs.pi.webui.top;

import com.quadavo.uecs.UecsConstants;
import com.quadavo.uecs.device.IComponent;
import com.quadavo.uecs.device.IDevice;
import com.quadavo.uecs.device.actuator.ActuatorComponent;
import com.quadavo.uecs.device.controller.ControllerComponent;
import com.quadavo.uecs.device.sensor.SensorComponent;
import com.quadavo.uecs.pi.UecsPiNode;
import com.quadavo.uecs.pi.webui.LayoutPage;
import com.quadavo.uecs.pi.webui.WebUIApplication;

import java.util.Date;

import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.datetime.markup.html.basic.DateLabel;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.StatelessForm;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;

/**
 * Only a session holding the ADMIN role may instantiate this page.
 */
@AuthorizeInstantiation({"ADMIN"})
public class TopPage extends LayoutPage {

  // These constants are resource keys, resolved to localized text through ResourceModel.
  private static final String ITEM_STATUS_NORMAL = "item.statusNormal";

  private static final String ITEM_STATUS_ATTENTION = "item.statusAttention";

  private static final String ITEM_STATUS_ALERT = "item.statusAlert";

  private static final String ITEM_STATUS_STOPPED = "item.statusStopped";

  private static final String ITEM_STATUS_DATETIME = "item.statusDatetime";

  private static final String ITEM_CONFIG_EDITING = "item.configEditing";

  private static final long serialVersionUID = 2987526883703489279L;

  public TopPage() {}

  @Override
  protected void onInitialize() {

    super.onInitialize();

    StatelessForm<TopPage> form = new StatelessForm<TopPage>("form") {

      private static final long serialVersionUID = 1L;

      @Override
      protected void onSubmit() {
        // Submitting just responds with a new instance of this page class, which reads node state
        // again.
        setResponsePage(TopPage.this.getClass());
      }
    };

    add(form);

    form.setDefaultModel(new CompoundPropertyModel(this));

    UecsPiNode node = WebUIApplication.getNodeInstance();

    add(new Label("ipAddress", node.getIpAddress().toString().replace("/", "")));
    add(DateLabel.forDatePattern("currentDate", Model.of(new Date()), "yyyy-MM-dd HH:mm:ss z"));

    // Config editing takes precedence over every status check, and a node that is not active shows
    // the stopped message.
    if (node.isConfigEditing()) {

      /* ノード設定変更中アラートを表示 */
      add(new Label("alert", new ResourceModel(ITEM_CONFIG_EDITING)));
      add(new Label("normal", ""));

    } else if (node.isActive()) {

      /* ノードのステータスが正常以外の場合はアラートを表示 */
      int status = node.getStatus();

      // An alert bit wins over an attention bit. Within attention, the STATUS_DATETIME bit picks
      // the more specific date-time message, otherwise the generic attention message is used.
      if ((status & UecsConstants.STATUS_AREA_ALERT) > 0) {

        add(new Label("alert", new ResourceModel(ITEM_STATUS_ALERT)));
        add(new Label("normal", ""));

      } else if ((status & UecsConstants.STATUS_AREA_ATTENTION) > 0) {

        if ((status & UecsPiNode.STATUS_DATETIME) > 0) {
          add(new Label("alert", new ResourceModel(ITEM_STATUS_DATETIME)));
        } else {
          add(new Label("alert", new ResourceModel(ITEM_STATUS_ATTENTION)));
        }

        add(new Label("normal", ""));

      } else {

        add(new Label("normal", new ResourceModel(ITEM_STATUS_NORMAL)));
        add(new Label("alert", ""));

      }
    } else {

      add(new Label("alert", new ResourceModel(ITEM_STATUS_STOPPED)));
      add(new Label("normal", ""));
    }

    /* コンポーネントの各種状態を表示 */

    boolean contSensor = false;
    boolean contActuator = false;
    boolean contController = false;

    // Each kind is set once any matching component is found. The break exits only the current
    // device's component loop, so later devices are still scanned.
    for (IDevice<?> device : node.listDevices()) {
      for (IComponent<?> compo : device.listComponents()) {

        if (compo instanceof SensorComponent) {
          contSensor = true;
        }

        if (compo instanceof ActuatorComponent) {
          contActuator = true;
        }

        if (compo instanceof ControllerComponent) {
          contController = true;
        }

        if (contSensor && contActuator && contController) {
          break;
        }
      }
    }

    if (contSensor) {
      add(new SensorsPanel("sensorList"));
    } else {
      // A model-less Label fills the "sensorList" id so the markup still resolves, and it renders
      // an empty body.
      add(new Label("sensorList"));
    }

    if (contActuator) {
      add(new ActuatorsPanel("actuatorList"));
    } else {
      // The same empty placeholder is used when no actuator component exists.
      add(new Label("actuatorList"));
    }

    if (contController) {
      add(new ControllersPanel("controllerList"));
    } else {
      // Likewise, an empty placeholder replaces the controller panel when no controller component
      // is found.
      add(new Label("controllerList"));
    }
  }

}
